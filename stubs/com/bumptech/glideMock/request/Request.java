package com.bumptech.glideMock.request;

/** Stand-in (Glide 4 API, package glideMock). */
public interface Request {
    void begin();

    void clear();

    boolean isRunning();

    boolean isComplete();
}
