package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Stand-in (Glide 3 API). */
public class FitCenter extends BitmapTransformation {
    public FitCenter(Context context) { super(context); }

    public FitCenter(BitmapPool pool) { super(pool); }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(toTransform, pool, outWidth, outHeight);
    }

    @Override public String getId() { return "FitCenter.com.bumptech.glide.load.resource.bitmap"; }
}
