package com.pet.glide.load.engine.bitmap_recycle;

/** Stand-in for the repackaged Glide's BitmapPool (see com.pet.glide.Glide). */
public interface BitmapPool extends com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool {
}
