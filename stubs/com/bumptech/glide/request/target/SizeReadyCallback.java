package com.bumptech.glide.request.target;

/** Stand-in (Glide 3 API). */
public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
