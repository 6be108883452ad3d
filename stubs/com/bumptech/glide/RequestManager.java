package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in (Glide 3 API): starts loads for one context. */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public DrawableTypeRequest<String> load(String string) { return new DrawableTypeRequest<>(context, string); }

    public DrawableTypeRequest<Uri> load(Uri uri) { return new DrawableTypeRequest<>(context, uri); }

    public DrawableTypeRequest<File> load(File file) { return new DrawableTypeRequest<>(context, file); }

    public DrawableTypeRequest<Integer> load(Integer resourceId) { return new DrawableTypeRequest<>(context, resourceId); }

    public DrawableTypeRequest<byte[]> load(byte[] model) { return new DrawableTypeRequest<>(context, model); }

    public <T> DrawableTypeRequest<T> load(T model) { return new DrawableTypeRequest<>(context, model); }

    /**
     * Both do nothing, unlike Glide 3, which pauses and resumes this manager's loads.
     */
    public void pauseRequests() { }

    public void resumeRequests() { }
}
