package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Stand-in (Glide 3 API): scaling helpers for transformations. */
public final class TransformationUtils {
    private static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;

    private TransformationUtils() {
    }

    /** Scales toCrop to fill width x height and crops the middle; draws into recycled when given. */
    public static Bitmap centerCrop(Bitmap recycled, Bitmap toCrop, int width, int height) {
        if (toCrop == null) return null;
        if (toCrop.getWidth() == width && toCrop.getHeight() == height) return toCrop;
        float scale;
        float dx = 0;
        float dy = 0;
        Matrix m = new Matrix();
        if (toCrop.getWidth() * height > width * toCrop.getHeight()) {
            scale = (float) height / toCrop.getHeight();
            dx = (width - toCrop.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / toCrop.getWidth();
            dy = (height - toCrop.getHeight() * scale) * 0.5f;
        }
        m.setScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        Bitmap result = recycled != null ? recycled : Bitmap.createBitmap(width, height, config(toCrop));
        setAlpha(toCrop, result);
        new Canvas(result).drawBitmap(toCrop, m, new Paint(PAINT_FLAGS));
        return result;
    }

    /** Scales toFit down (keeping its ratio) to fit inside width x height. */
    public static Bitmap fitCenter(Bitmap toFit, BitmapPool pool, int width, int height) {
        // Unlike Glide 3, a scaled size equal to the source's still draws a new bitmap instead of
        // returning toFit.
        if (toFit.getWidth() == width && toFit.getHeight() == height) return toFit;
        float scale = Math.min((float) width / toFit.getWidth(), (float) height / toFit.getHeight());
        int w = Math.max(1, (int) (toFit.getWidth() * scale));
        int h = Math.max(1, (int) (toFit.getHeight() * scale));
        Bitmap result = pool != null ? pool.get(w, h, config(toFit)) : null;
        if (result == null) result = Bitmap.createBitmap(w, h, config(toFit));
        setAlpha(toFit, result);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        new Canvas(result).drawBitmap(toFit, m, new Paint(PAINT_FLAGS));
        return result;
    }

    public static void setAlpha(Bitmap toTransform, Bitmap outBitmap) {
        if (outBitmap != null && toTransform != null) outBitmap.setHasAlpha(toTransform.hasAlpha());
    }

    private static Bitmap.Config config(Bitmap b) {
        return b.getConfig() != null ? b.getConfig() : Bitmap.Config.ARGB_8888;
    }
}
