package com.bumptech.glideMock.load.engine;

/** Stand-in (Glide 4 API, package glideMock). */
public interface Resource<Z> {
    Z get();

    int getSize();

    void recycle();
}
