package com.bumptech.glideMock.request;

import android.graphics.Bitmap;

import com.bumptech.glideMock.load.Transformation;

/** Stand-in (Glide 4 API, package glideMock). */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {
    /**
     * Glide gives a cached locked instance; each call here builds a new, mutable one.
     */
    public static RequestOptions fitCenterTransform() { return new RequestOptions().fitCenter(); }

    public static RequestOptions centerCropTransform() { return new RequestOptions().centerCrop(); }

    public static RequestOptions circleCropTransform() { return new RequestOptions().circleCrop(); }

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new RequestOptions().transform(transformation);
    }

    public static RequestOptions placeholderOf(int resourceId) { return new RequestOptions().placeholder(resourceId); }

    public static RequestOptions errorOf(int resourceId) { return new RequestOptions().error(resourceId); }
}
