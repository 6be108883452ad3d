package com.bumptech.glide.request.animation;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Stand-in (Glide 3 API): the transition run when a resource is shown. */
public interface GlideAnimation<R> {
    /** Returns true when it set the resource on the view itself. */
    boolean animate(R current, ViewAdapter adapter);

    interface ViewAdapter {
        View getView();

        Drawable getCurrentDrawable();

        void setDrawable(Drawable drawable);
    }
}
