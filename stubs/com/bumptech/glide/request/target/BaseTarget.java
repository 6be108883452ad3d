package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

/** Stand-in (Glide 3 API): a target with empty callbacks that keeps its request. */
public abstract class BaseTarget<Z> implements Target<Z> {
    private Request request;

    @Override public void setRequest(Request request) { this.request = request; }

    @Override public Request getRequest() { return request; }

    @Override public void onLoadCleared(Drawable placeholder) { }

    @Override public void onLoadStarted(Drawable placeholder) { }

    @Override public void onLoadFailed(Exception e, Drawable errorDrawable) { }

    @Override public void onStart() { }

    @Override public void onStop() { }

    @Override public void onDestroy() { }
}
