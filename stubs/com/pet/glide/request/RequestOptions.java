package com.pet.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glideMock.load.Transformation;

/** Stand-in for the repackaged Glide's RequestOptions (see com.pet.glide.Glide). */
public class RequestOptions extends com.bumptech.glideMock.request.RequestOptions {
    /**
     * Returns glideMock's type; real Glide's returns RequestOptions.
     */
    public static com.bumptech.glideMock.request.RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return com.bumptech.glideMock.request.RequestOptions.bitmapTransform(transformation);
    }
}
