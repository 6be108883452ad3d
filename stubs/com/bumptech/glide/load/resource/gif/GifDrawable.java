package com.bumptech.glide.load.resource.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/** Stand-in (Glide 3 API): a GIF, shown by its first frame (the stand-in does not play frames). */
public class GifDrawable extends GlideBitmapDrawable {
    private final byte[] data;
    private boolean running;
    private GifDecoder decoder;

    public GifDrawable(Resources res, Bitmap firstFrame, byte[] data) {
        super(res, firstFrame);
        this.data = data;
    }

    public byte[] getData() { return data; }

    public Bitmap getFirstFrame() { return getBitmap(); }

    public synchronized GifDecoder getDecoder() {
        if (decoder == null) decoder = new GifDecoder(data);
        return decoder;
    }

    @Override public boolean isAnimated() { return true; }

    /**
     * This only sets a flag, with no frame scheduling or invalidation as in Glide 3.
     */
    @Override public void start() { running = true; }

    @Override public void stop() { running = false; }

    @Override public boolean isRunning() { return running; }
}
