package com.bumptech.glideMock.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glideMock.request.Request;

/** Stand-in (Glide 4 API, package glideMock): a target of a fixed size. */
public abstract class CustomTarget<T> implements Target<T> {
    private final int width;
    private final int height;
    private Request request;

    public CustomTarget() { this(SIZE_ORIGINAL, SIZE_ORIGINAL); }

    /**
     * Glide's CustomTarget throws for sizes neither positive nor SIZE_ORIGINAL; this stub stores
     * any values unchecked.
     */
    public CustomTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override public void onLoadStarted(Drawable placeholder) { }

    @Override public void onLoadFailed(Drawable errorDrawable) { }

    @Override public final void getSize(SizeReadyCallback cb) { cb.onSizeReady(width, height); }

    @Override public void removeCallback(SizeReadyCallback cb) { }

    @Override public void setRequest(Request request) { this.request = request; }

    @Override public Request getRequest() { return request; }
}
