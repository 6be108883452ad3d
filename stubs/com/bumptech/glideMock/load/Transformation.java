package com.bumptech.glideMock.load;

import android.content.Context;

import com.bumptech.glideMock.load.engine.Resource;

/** Stand-in (Glide 4 API, package glideMock). */
public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
