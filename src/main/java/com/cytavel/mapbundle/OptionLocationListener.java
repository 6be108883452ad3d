package com.cytavel.mapbundle;

/** A continuous location listener that is told at most once per its option's interval. */
public interface OptionLocationListener extends LocationListener {
    LocationOption getOption();
}
