package com.bumptech.glideMock.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** Stand-in (Glide 4 API, package glideMock). */
public class CenterCrop extends BitmapTransformation {
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's CenterCrop hands TransformationUtils the pool; this stub ignores it and passes
        // null.
        return TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("CenterCrop".getBytes(CHARSET));
    }

    @Override public boolean equals(Object o) { return o instanceof CenterCrop; }

    @Override public int hashCode() { return "CenterCrop".hashCode(); }
}
