package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.FutureTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in (Glide 3 API): the options of one load and where it goes. */
public class GenericRequestBuilder<ModelType, TranscodeType> {
    enum Kind { DRAWABLE, BITMAP, GIF, BYTES }

    final Context context;
    final ModelType model;
    final Kind kind;
    int placeholderId;
    Drawable placeholderDrawable;
    int errorId;
    Drawable errorDrawable;
    boolean skipMemoryCache;
    DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
    int overrideWidth = -1;
    int overrideHeight = -1;
    final List<BitmapTransformation> transformations = new ArrayList<>();
    RequestListener<? super ModelType, TranscodeType> listener;

    GenericRequestBuilder(Context context, ModelType model, Kind kind) {
        this.context = context;
        this.model = model;
        this.kind = kind;
    }

    GenericRequestBuilder(GenericRequestBuilder<ModelType, ?> other, Kind kind) {
        this(other.context, other.model, kind);
        placeholderId = other.placeholderId;
        placeholderDrawable = other.placeholderDrawable;
        errorId = other.errorId;
        errorDrawable = other.errorDrawable;
        skipMemoryCache = other.skipMemoryCache;
        diskCacheStrategy = other.diskCacheStrategy;
        overrideWidth = other.overrideWidth;
        overrideHeight = other.overrideHeight;
        transformations.addAll(other.transformations);
    }

    public GenericRequestBuilder<ModelType, TranscodeType> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> error(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> centerCrop() {
        return transform(new CenterCrop(context));
    }

    public GenericRequestBuilder<ModelType, TranscodeType> fitCenter() {
        return transform(new FitCenter(context));
    }

    /**
     * Appends to any earlier transformations, unlike Glide 3, where each transform call replaces
     * the previous one; so centerCrop().fitCenter() applies both here.
     */
    public GenericRequestBuilder<ModelType, TranscodeType> transform(BitmapTransformation... transformations) {
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> bitmapTransform(BitmapTransformation... transformations) {
        return transform(transformations);
    }

    public GenericRequestBuilder<ModelType, TranscodeType> dontTransform() {
        transformations.clear();
        return this;
    }

    /**
     * Ignored here, as are crossFade and thumbnail below; in Glide 3 dontAnimate turns off the
     * animation, crossFade fades the result in, and thumbnail first loads a scaled-down copy.
     */
    public GenericRequestBuilder<ModelType, TranscodeType> dontAnimate() {
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> crossFade() {
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> crossFade(int duration) {
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> thumbnail(float sizeMultiplier) {
        return this;
    }

    public GenericRequestBuilder<ModelType, TranscodeType> listener(RequestListener<? super ModelType, TranscodeType> requestListener) {
        listener = requestListener;
        return this;
    }

    Drawable placeholder() {
        return placeholderDrawable != null ? placeholderDrawable : placeholderId != 0 ? ContextCompat.getDrawable(context, placeholderId) : null;
    }

    Drawable errorDrawable() {
        return errorDrawable != null ? errorDrawable : errorId != 0 ? ContextCompat.getDrawable(context, errorId) : placeholder();
    }

    /** Loads into the view; the result kind decides how it is shown. */
    @SuppressWarnings("unchecked")
    public Target<TranscodeType> into(ImageView view) {
        if (transformations.isEmpty() && view.getScaleType() != null) {
            switch (view.getScaleType()) {
                case CENTER_CROP: transformations.add(new CenterCrop(context)); break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END: transformations.add(new FitCenter(context)); break;
                default: break;
            }
        }
        Target<?> target = kind == Kind.BITMAP ? new BitmapImageViewTarget(view) : new GlideDrawableImageViewTarget(view);
        return into((Target<TranscodeType>) target);
    }

    /**
     * There is no main-thread check and no explicit null-target check, unlike Glide 3, which
     * throws in both cases.
     */
    public <Y extends Target<TranscodeType>> Y into(Y target) {
        StandInRequest<ModelType, TranscodeType> old = StandInRequest.of(target);
        if (old != null) old.clear();
        StandInRequest<ModelType, TranscodeType> request = new StandInRequest<>(this, target, false);
        target.setRequest(request);
        request.begin();
        return target;
    }

    /** A target to wait on (off the main thread) for the result at the given size. */
    public FutureTarget<TranscodeType> into(int width, int height) {
        StandInFutureTarget<TranscodeType> target = new StandInFutureTarget<>(width, height);
        StandInRequest<ModelType, TranscodeType> request = new StandInRequest<>(this, target, true);
        target.setRequest(request);
        request.begin();
        return target;
    }

    /** Loads into the memory cache only. */
    public Target<TranscodeType> preload() {
        return preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public Target<TranscodeType> preload(int width, int height) {
        return into(new SimpleTarget<TranscodeType>(width, height) {
            @Override
            public void onResourceReady(TranscodeType resource, GlideAnimation<? super TranscodeType> glideAnimation) {
            }
        });
    }

    static boolean isBitmapLike(Object o) {
        return o instanceof Bitmap || o instanceof GlideDrawable;
    }
}
