package com.bumptech.glide.load.resource.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/** Stand-in (Glide 3 API): a GIF, shown by its first frame (the stand-in does not play frames). */
public class GifDrawable extends GlideBitmapDrawable {
    private final byte[] data;
    private boolean running;

    public GifDrawable(Resources res, Bitmap firstFrame, byte[] data) {
        super(res, firstFrame);
        this.data = data;
    }

    public byte[] getData() { return data; }

    public Bitmap getFirstFrame() { return getBitmap(); }

    @Override public boolean isAnimated() { return true; }

    @Override public void start() { running = true; }

    @Override public void stop() { running = false; }

    @Override public boolean isRunning() { return running; }
}
