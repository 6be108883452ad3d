package com.bumptech.glide.request.target;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;

/** Stand-in (Glide 3 API): shows a GlideDrawable and starts it when it is animated. */
public class GlideDrawableImageViewTarget extends ImageViewTarget<GlideDrawable> {
    private final int maxLoopCount;

    public GlideDrawableImageViewTarget(ImageView view) { this(view, GlideDrawable.LOOP_FOREVER); }

    public GlideDrawableImageViewTarget(ImageView view, int maxLoopCount) {
        super(view);
        this.maxLoopCount = maxLoopCount;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // Glide 3 wraps near-square still drawables in near-square views to the view's width; this
        // does not.
        super.onResourceReady(resource, animation);
        resource.setLoopCount(maxLoopCount);
        resource.start();
    }

    @Override protected void setResource(GlideDrawable resource) { view.setImageDrawable(resource); }
}
