package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;

/** Stand-in (Glide 3 API): shows placeholder, error drawable and result in an ImageView. */
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements GlideAnimation.ViewAdapter {
    public ImageViewTarget(ImageView view) { super(view); }

    @Override public Drawable getCurrentDrawable() { return view.getDrawable(); }

    @Override public void setDrawable(Drawable drawable) { view.setImageDrawable(drawable); }

    @Override public void onLoadStarted(Drawable placeholder) { view.setImageDrawable(placeholder); }

    @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // A null error drawable leaves the view as it is; Glide 3 sets null and clears it.
        if (errorDrawable != null) view.setImageDrawable(errorDrawable);
    }

    @Override public void onLoadCleared(Drawable placeholder) { view.setImageDrawable(placeholder); }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        if (glideAnimation == null || !glideAnimation.animate(resource, this)) setResource(resource);
    }

    protected abstract void setResource(Z resource);
}
