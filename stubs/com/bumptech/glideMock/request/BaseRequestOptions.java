package com.bumptech.glideMock.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glideMock.load.Transformation;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop;
import com.bumptech.glideMock.load.resource.bitmap.CircleCrop;
import com.bumptech.glideMock.load.resource.bitmap.FitCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in (Glide 4 API, package glideMock): the options shared by RequestOptions and RequestBuilder. */
@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    protected int placeholderId;
    protected Drawable placeholderDrawable;
    protected int errorId;
    protected Drawable errorDrawable;
    protected boolean skipMemoryCache;
    protected DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    protected int overrideWidth = -1;
    protected int overrideHeight = -1;
    protected final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    public T placeholder(int resourceId) { placeholderId = resourceId; return (T) this; }

    public T placeholder(Drawable drawable) { placeholderDrawable = drawable; return (T) this; }

    public T error(int resourceId) { errorId = resourceId; return (T) this; }

    public T error(Drawable drawable) { errorDrawable = drawable; return (T) this; }

    public T diskCacheStrategy(DiskCacheStrategy strategy) { diskCacheStrategy = strategy; return (T) this; }

    public T skipMemoryCache(boolean skip) { skipMemoryCache = skip; return (T) this; }

    public T override(int width, int height) { overrideWidth = width; overrideHeight = height; return (T) this; }

    public T override(int size) { return override(size, size); }

    public T centerCrop() { return transform(new CenterCrop()); }

    public T fitCenter() { return transform(new FitCenter()); }

    public T circleCrop() { return transform(new CircleCrop()); }

    /**
     * Glide disables GIF animation here; this stub changes nothing.
     */
    public T dontAnimate() { return (T) this; }

    public T dontTransform() { transformations.clear(); return (T) this; }

    /**
     * Glide replaces the earlier bitmap transformation; this stub appends, so
     * centerCrop().circleCrop() runs both.
     */
    public T transform(Transformation<Bitmap> transformation) {
        transformations.add(transformation);
        return (T) this;
    }

    @SafeVarargs
    public final T transform(Transformation<Bitmap>... transformations) {
        this.transformations.addAll(Arrays.asList(transformations));
        return (T) this;
    }

    public T apply(BaseRequestOptions<?> o) {
        // Glide copies every option the other set, even to zero or false; these checks skip such
        // values, and skipMemoryCache here can only turn on.
        if (o.placeholderId != 0) placeholderId = o.placeholderId;
        if (o.placeholderDrawable != null) placeholderDrawable = o.placeholderDrawable;
        if (o.errorId != 0) errorId = o.errorId;
        if (o.errorDrawable != null) errorDrawable = o.errorDrawable;
        skipMemoryCache |= o.skipMemoryCache;
        if (o.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) diskCacheStrategy = o.diskCacheStrategy;
        if (o.overrideWidth != -1) { overrideWidth = o.overrideWidth; overrideHeight = o.overrideHeight; }
        transformations.addAll(o.transformations);
        return (T) this;
    }
}
