package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Stand-in (Glide 3 API). */
public class CenterCrop extends BitmapTransformation {
    public CenterCrop(Context context) { super(context); }

    public CenterCrop(BitmapPool pool) { super(pool); }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap reuse = pool.get(outWidth, outHeight, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        // An unused pooled bitmap is not put back, unlike Glide 3.
        return TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
    }

    @Override public String getId() { return "CenterCrop.com.bumptech.glide.load.resource.bitmap"; }
}
