package com.bumptech.glide.load.resource.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/** Stand-in (Glide 3 API): a still bitmap as a GlideDrawable. */
public class GlideBitmapDrawable extends GlideDrawable {
    private final BitmapDrawable inner;

    public GlideBitmapDrawable(Resources res, Bitmap bitmap) {
        inner = new BitmapDrawable(res, bitmap);
    }

    public Bitmap getBitmap() { return inner.getBitmap(); }

    @Override public boolean isAnimated() { return false; }

    @Override public void setLoopCount(int loopCount) { }

    @Override public void start() { }

    @Override public void stop() { }

    @Override public boolean isRunning() { return false; }

    @Override public int getIntrinsicWidth() { return inner.getIntrinsicWidth(); }

    @Override public int getIntrinsicHeight() { return inner.getIntrinsicHeight(); }

    @Override protected void onBoundsChange(Rect bounds) { inner.setBounds(bounds); }

    @Override public void draw(Canvas canvas) { inner.draw(canvas); }

    @Override public void setAlpha(int alpha) { inner.setAlpha(alpha); }

    @Override public void setColorFilter(ColorFilter colorFilter) { inner.setColorFilter(colorFilter); }

    /**
     * This always reports translucent; Glide 3 reports opaque for a bitmap without alpha drawn at
     * full alpha.
     */
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
