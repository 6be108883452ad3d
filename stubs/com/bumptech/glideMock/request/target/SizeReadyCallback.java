package com.bumptech.glideMock.request.target;

/** Stand-in (Glide 4 API, package glideMock). */
public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
