package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/** Stand-in (Glide 3 API): a load of a model as a drawable, or as a bitmap/GIF on request. */
public class DrawableTypeRequest<ModelType> extends GenericRequestBuilder<ModelType, GlideDrawable> {
    DrawableTypeRequest(Context context, ModelType model) {
        super(context, model, Kind.DRAWABLE);
    }

    public BitmapTypeRequest<ModelType> asBitmap() {
        return new BitmapTypeRequest<>(this);
    }

    public GenericRequestBuilder<ModelType, GifDrawable> asGif() {
        return new GenericRequestBuilder<>(this, Kind.GIF);
    }


}
