package com.bumptech.glideMock.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glideMock.request.Request;
import com.bumptech.glideMock.request.transition.Transition;
import com.hello.pet.R;

/** Stand-in (Glide 4 API, package glideMock): shows placeholder, error drawable and result in an ImageView. */
public class ImageViewTarget<Z> implements Target<Z> {
    protected final ImageView view;

    public ImageViewTarget(ImageView view) { this.view = view; }

    public ImageView getView() { return view; }

    @Override public void onLoadStarted(Drawable placeholder) { view.setImageDrawable(placeholder); }

    /**
     * Glide sets it even when null, clearing the view; a null here leaves the old image.
     */
    @Override public void onLoadFailed(Drawable errorDrawable) { if (errorDrawable != null) view.setImageDrawable(errorDrawable); }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (resource instanceof Bitmap) view.setImageBitmap((Bitmap) resource);
        else if (resource instanceof Drawable) view.setImageDrawable((Drawable) resource);
        if (resource instanceof android.graphics.drawable.Animatable) ((android.graphics.drawable.Animatable) resource).start();
    }

    @Override public void onLoadCleared(Drawable placeholder) { view.setImageDrawable(placeholder); }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Glide waits for layout and subtracts padding; this answers at once, else SIZE_ORIGINAL.
        int w = view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : SIZE_ORIGINAL;
        int h = view.getHeight() > 0 ? view.getHeight() : view.getLayoutParams() != null && view.getLayoutParams().height > 0 ? view.getLayoutParams().height : SIZE_ORIGINAL;
        cb.onSizeReady(w, h);
    }

    @Override public void removeCallback(SizeReadyCallback cb) { }

    @Override public void setRequest(Request request) { view.setTag(R.id.core_infra_glide_request, request); }

    @Override
    public Request getRequest() {
        Object tag = view.getTag(R.id.core_infra_glide_request);
        return tag instanceof Request ? (Request) tag : null;
    }
}
