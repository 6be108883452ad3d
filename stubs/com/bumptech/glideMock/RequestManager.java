/*
 * Hands each builder this manager's merged default options; unlike Glide, pauseRequests and
 * resumeRequests do nothing, and downloadOnly adds none of Glide's download-only options (DATA
 * disk cache, low priority, skipped memory cache).
 */
package com.bumptech.glideMock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glideMock.load.resource.gif.GifDrawable;
import com.bumptech.glideMock.request.Request;
import com.bumptech.glideMock.request.RequestOptions;
import com.bumptech.glideMock.request.target.Target;
import com.hello.pet.R;

import java.io.File;

/** Stand-in (Glide 4 API, package glideMock): starts loads for one context. */
public class RequestManager {
    private final Context context;
    private RequestOptions defaults;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        defaults = defaults == null ? new RequestOptions().apply(options) : defaults.apply(options);
        return this;
    }

    public RequestManager setDefaultRequestOptions(RequestOptions options) {
        defaults = new RequestOptions().apply(options);
        return this;
    }

    public <T> RequestBuilder<T> as(Class<T> resourceClass) { return new RequestBuilder<>(context, resourceClass, defaults); }

    public RequestBuilder<Drawable> asDrawable() { return as(Drawable.class); }

    public RequestBuilder<Bitmap> asBitmap() { return as(Bitmap.class); }

    public RequestBuilder<GifDrawable> asGif() { return as(GifDrawable.class); }

    public RequestBuilder<File> asFile() { return as(File.class); }

    public RequestBuilder<File> downloadOnly() { return asFile(); }

    public RequestBuilder<Drawable> load(Object model) { return asDrawable().load(model); }

    public RequestBuilder<Drawable> load(String model) { return asDrawable().load(model); }

    public RequestBuilder<Drawable> load(Integer model) { return asDrawable().load(model); }

    public void clear(View view) {
        Object tag = view.getTag(R.id.core_infra_glide_request);
        if (tag instanceof Request) ((Request) tag).clear();
    }

    public void clear(Target<?> target) {
        if (target != null && target.getRequest() != null) target.getRequest().clear();
    }

    public void pauseRequests() { }

    public void resumeRequests() { }
}
