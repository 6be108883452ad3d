package com.bumptech.glideMock.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** Stand-in (Glide 4 API, package glideMock): the centre square, cut to a circle. */
public class CircleCrop extends BitmapTransformation {
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        // Always ARGB_8888, where Glide's circle crop keeps RGBA_F16 for inputs of that config.
        Bitmap out = pool.get(size, size, Bitmap.Config.ARGB_8888);
        float scale = (float) size / Math.min(toTransform.getWidth(), toTransform.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((size - toTransform.getWidth() * scale) / 2f, (size - toTransform.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("CircleCrop".getBytes(CHARSET));
    }

    @Override public boolean equals(Object o) { return o instanceof CircleCrop; }

    @Override public int hashCode() { return "CircleCrop".hashCode(); }
}
