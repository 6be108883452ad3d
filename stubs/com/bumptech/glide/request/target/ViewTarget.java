package com.bumptech.glide.request.target;

import android.view.View;

import com.bumptech.glide.request.Request;
import com.hello.pet.R;

/** Stand-in (Glide 3 API): a target on a view; the view remembers the request (one per view). */
public abstract class ViewTarget<T extends View, Z> extends BaseTarget<Z> {
    protected final T view;

    public ViewTarget(T view) {
        if (view == null) throw new NullPointerException("View must not be null!");
        this.view = view;
    }

    public T getView() { return view; }

    @Override
    public void getSize(SizeReadyCallback cb) {
        int w = view.getWidth() > 0 ? view.getWidth() : sizeOf(view.getLayoutParams() == null ? 0 : view.getLayoutParams().width);
        int h = view.getHeight() > 0 ? view.getHeight() : sizeOf(view.getLayoutParams() == null ? 0 : view.getLayoutParams().height);
        // This reports at once, with SIZE_ORIGINAL for unknown sides; Glide 3 waits for layout
        // through a pre-draw listener.
        cb.onSizeReady(w, h);
    }

    private static int sizeOf(int param) {
        return param > 0 ? param : SIZE_ORIGINAL;
    }

    @Override
    public void setRequest(Request request) { view.setTag(R.id.core_infra_glide_request, request); }

    @Override
    public Request getRequest() {
        Object tag = view.getTag(R.id.core_infra_glide_request);
        return tag instanceof Request ? (Request) tag : null;
    }
}
