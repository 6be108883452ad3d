package com.cytavel.bundlelibrary.event;

/** Something posted on the app's event bus. */
public interface Event {
}
