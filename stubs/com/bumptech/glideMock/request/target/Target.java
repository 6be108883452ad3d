/*
 * Glide's Target also has onStart, onStop and onDestroy; this lacks them.
 */
package com.bumptech.glideMock.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glideMock.request.Request;
import com.bumptech.glideMock.request.transition.Transition;

/** Stand-in (Glide 4 API, package glideMock): where a load's result goes. */
public interface Target<R> {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadCleared(Drawable placeholder);

    void getSize(SizeReadyCallback cb);

    void removeCallback(SizeReadyCallback cb);

    void setRequest(Request request);

    Request getRequest();
}
