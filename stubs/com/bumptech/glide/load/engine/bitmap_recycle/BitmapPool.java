package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/** Stand-in (Glide 3 API): bitmaps for reuse. */
public interface BitmapPool {
    boolean put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap getDirty(int width, int height, Bitmap.Config config);

    void clearMemory();
}
