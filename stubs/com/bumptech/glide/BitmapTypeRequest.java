package com.bumptech.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;

/** Stand-in (Glide 3 API): a load of a model as a bitmap, or as its encoded bytes. */
public class BitmapTypeRequest<ModelType> extends GenericRequestBuilder<ModelType, Bitmap> {
    BitmapTypeRequest(GenericRequestBuilder<ModelType, ?> other) {
        super(other, Kind.BITMAP);
    }

    public GenericRequestBuilder<ModelType, byte[]> toBytes() {
        return new GenericRequestBuilder<>(this, Kind.BYTES);
    }

    public BitmapTypeRequest<ModelType> format(DecodeFormat format) {
        return this;
    }
}
