package com.cytavel.mapbundle.cover;

/** Told when a cover is shown. */
public interface IShowListener {
}
