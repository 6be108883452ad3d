package com.bumptech.glideMock.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/** Stand-in (Glide 4 API, package glideMock): a source of bitmaps (here: always new ones). */
public interface BitmapPool {
    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap getDirty(int width, int height, Bitmap.Config config);

    BitmapPool NEW = new BitmapPool() {
        // Glide's BitmapPoolAdapter recycles bitmaps passed to put; this one ignores them.
        @Override public void put(Bitmap bitmap) { }

        @Override public Bitmap get(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
        }

        @Override public Bitmap getDirty(int width, int height, Bitmap.Config config) { return get(width, height, config); }
    };
}
