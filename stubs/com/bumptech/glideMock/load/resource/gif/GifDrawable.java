package com.bumptech.glideMock.load.resource.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

/** Stand-in (Glide 4 API, package glideMock): a GIF shown by its first frame. */
public class GifDrawable extends BitmapDrawable implements Animatable {
    public static final int LOOP_FOREVER = -1;
    private final byte[] data;
    private boolean running;
    private int loopCount = LOOP_FOREVER;

    public GifDrawable(Resources res, Bitmap firstFrame, byte[] data) {
        super(res, firstFrame);
        this.data = data;
    }

    public byte[] getBuffer() { return data; }

    public Bitmap getFirstFrame() { return getBitmap(); }

    public void setLoopCount(int loopCount) { this.loopCount = loopCount; }

    public int getLoopCount() { return loopCount; }

    /**
     * Glide plays the frames from here; this stub only flips a flag, drawing the first frame.
     */
    @Override public void start() { running = true; }

    @Override public void stop() { running = false; }

    @Override public boolean isRunning() { return running; }
}
