package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in (Glide 3 API). */
public class BitmapImageViewTarget extends ImageViewTarget<Bitmap> {
    public BitmapImageViewTarget(ImageView view) { super(view); }

    @Override protected void setResource(Bitmap resource) { view.setImageBitmap(resource); }
}
