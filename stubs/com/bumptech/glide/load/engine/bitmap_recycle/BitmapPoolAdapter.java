package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/** Stand-in (Glide 3 API): a pool that keeps nothing; get() returns null (callers then allocate). */
public class BitmapPoolAdapter implements BitmapPool {
    @Override public boolean put(Bitmap bitmap) { return false; }

    @Override public Bitmap get(int width, int height, Bitmap.Config config) { return null; }

    @Override public Bitmap getDirty(int width, int height, Bitmap.Config config) { return null; }

    @Override public void clearMemory() { }
}
