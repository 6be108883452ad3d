package com.bumptech.glideMock.load.engine;

/** Stand-in (Glide 4 API, package glideMock): why a load failed. */
public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
