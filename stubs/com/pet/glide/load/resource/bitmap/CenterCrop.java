package com.pet.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.pet.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Stand-in for the repackaged Glide's CenterCrop (see com.pet.glide.Glide): subclasses override
 * transform with this package's BitmapPool.
 */
public class CenterCrop extends com.bumptech.glideMock.load.resource.bitmap.CenterCrop {
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return super.transform(pool, toTransform, outWidth, outHeight);
    }

    @Override
    protected Bitmap transform(com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Only put, get and getDirty are forwarded; real Glide's BitmapPool also offers
        // getMaxSize, clearMemory and trimMemory.
        return transform(new BitmapPool() {
            @Override public void put(Bitmap bitmap) { pool.put(bitmap); }

            @Override public Bitmap get(int width, int height, Bitmap.Config config) { return pool.get(width, height, config); }

            @Override public Bitmap getDirty(int width, int height, Bitmap.Config config) { return pool.getDirty(width, height, config); }
        }, toTransform, outWidth, outHeight);
    }
}
