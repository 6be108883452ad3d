package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

/** Stand-in (Glide 3 API): a bitmap-to-bitmap transformation. */
public abstract class BitmapTransformation implements Transformation<Bitmap> {
    private final BitmapPool pool;

    /**
     * This pool keeps nothing, while Glide 3 takes the app's shared pool from Glide.get(context).
     */
    public BitmapTransformation(Context context) { this(new BitmapPoolAdapter()); }

    public BitmapTransformation(BitmapPool pool) { this.pool = pool != null ? pool : new BitmapPoolAdapter(); }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Applies this transformation to a decoded bitmap (target size or the bitmap's own size). */
    public Bitmap apply(Bitmap source, int outWidth, int outHeight) {
        // Any non-positive size means the bitmap's own size here; Glide 3 does that only for
        // SIZE_ORIGINAL and throws on other invalid sizes.
        int w = outWidth > 0 ? outWidth : source.getWidth();
        int h = outHeight > 0 ? outHeight : source.getHeight();
        Bitmap out = transform(pool, source, w, h);
        return out != null ? out : source;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap out = apply(resource.get(), outWidth, outHeight);
        return new Resource<Bitmap>() {
            @Override public Bitmap get() { return out; }

            @Override public int getSize() { return out.getByteCount(); }

            @Override public void recycle() { }
        };
    }
}
