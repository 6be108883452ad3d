package com.bumptech.glideMock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.StandInEngine;
import com.bumptech.glide.StandInFuture;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.Transformation;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop;
import com.bumptech.glideMock.load.resource.bitmap.FitCenter;
import com.bumptech.glideMock.load.resource.gif.GifDrawable;
import com.bumptech.glideMock.request.BaseRequestOptions;
import com.bumptech.glideMock.request.Request;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.target.CustomTarget;
import com.bumptech.glideMock.request.target.FutureTarget;
import com.bumptech.glideMock.request.target.ImageViewTarget;
import com.bumptech.glideMock.request.target.Target;
import com.bumptech.glideMock.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in (Glide 4 API, package glideMock): one load of a model as a drawable, bitmap, GIF or
 * file, run by the shared StandInEngine.
 */
public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {
    final Context context;
    final Class<T> resourceClass;
    Object model;
    final List<RequestListener<T>> listeners = new ArrayList<>();

    RequestBuilder(Context context, Class<T> resourceClass, BaseRequestOptions<?> defaults) {
        this.context = context;
        this.resourceClass = resourceClass;
        if (defaults != null) apply(defaults);
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> load(String string) { return load((Object) string); }

    public RequestBuilder<T> load(Integer resourceId) { return load((Object) resourceId); }

    public RequestBuilder<T> load(byte[] bytes) { return load((Object) bytes); }

    public RequestBuilder<T> load(File file) { return load((Object) file); }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        listeners.clear();
        if (listener != null) listeners.add(listener);
        return this;
    }

    public RequestBuilder<T> addListener(RequestListener<T> listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    public ImageViewTarget<T> into(ImageView view) {
        // This adds to the builder's own list, so the transformation stays for later loads; Glide
        // 4 applies scale-type transformations to a copy and also maps CENTER_INSIDE and FIT_XY.
        if (transformations.isEmpty() && view.getScaleType() != null) {
            switch (view.getScaleType()) {
                case CENTER_CROP: transformations.add(new CenterCrop()); break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END: transformations.add(new FitCenter()); break;
                default: break;
            }
        }
        return into(new ImageViewTarget<>(view));
    }

    public <Y extends Target<T>> Y into(Y target) {
        // Glide 4 throws when load() was not called and reuses an equal running request; this does
        // neither.
        Request old = target.getRequest();
        if (old != null) old.clear();
        Run run = new Run(target, false);
        target.setRequest(run);
        run.begin();
        return target;
    }

    public FutureTarget<T> submit() { return submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL); }

    public FutureTarget<T> submit(int width, int height) {
        Future f = new Future(width, height);
        Run run = new Run(f, true);
        f.setRequest(run);
        run.begin();
        return f;
    }

    public Target<T> preload() { return preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL); }

    public Target<T> preload(int width, int height) {
        // The target keeps its request after loading, unlike Glide 4's PreloadTarget, which clears
        // itself.
        return into(new CustomTarget<T>(width, height) {
            @Override public void onResourceReady(T resource, Transition<? super T> transition) { }

            @Override public void onLoadCleared(Drawable placeholder) { }
        });
    }

    Drawable placeholder() {
        return placeholderDrawable != null ? placeholderDrawable : placeholderId != 0 ? ContextCompat.getDrawable(context, placeholderId) : null;
    }

    Drawable errorDrawable() {
        return errorDrawable != null ? errorDrawable : errorId != 0 ? ContextCompat.getDrawable(context, errorId) : placeholder();
    }

    /** One running load of this builder into a target. */
    final class Run implements Request {
        private final Target<T> target;
        private final boolean onWorker;
        private volatile boolean cancelled;
        private volatile boolean running;
        private volatile boolean complete;

        Run(Target<T> target, boolean onWorker) {
            this.target = target;
            this.onWorker = onWorker;
        }

        @Override
        public void begin() {
            running = true;
            target.onLoadStarted(placeholder());
            if (overrideWidth != -1) start(overrideWidth, overrideHeight);
            else target.getSize(this::start);
        }

        private String key(int w, int h) {
            if (skipMemoryCache || model == null || resourceClass == GifDrawable.class || resourceClass == File.class) return null;
            StringBuilder k = new StringBuilder("g4:").append(model).append('#').append(w).append('x').append(h);
            for (Transformation<Bitmap> t : transformations) k.append('|').append(t.getClass().getName()).append(t.hashCode());
            return k.toString();
        }

        private void start(int width, int height) {
            if (cancelled) return;
            String key = key(width, height);
            Bitmap hit = StandInEngine.cached(key);
            if (hit != null) {
                // A GIF loaded as a Drawable was cached as its first frame, so a hit gives a still
                // BitmapDrawable where Glide 4 gives the animated GifDrawable.
                deliver(convert(hit, null, null), DataSource.MEMORY_CACHE);
                return;
            }
            StandInEngine.runOnWorker(() -> {
                try {
                    if (cancelled) return;
                    T result;
                    DataSource source = model instanceof String && ((String) model).startsWith("http") ? DataSource.REMOTE : DataSource.LOCAL;
                    if (resourceClass == File.class) {
                        byte[] bytes = StandInEngine.readBytes(context, model);
                        // Each load writes a new temp file in the cache dir; Glide 4 returns its
                        // disk-cache file.
                        File f = File.createTempFile("glide", ".img", context.getCacheDir());
                        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                            out.write(bytes);
                        }
                        result = resourceClass.cast(f);
                    } else {
                        byte[] gif = null;
                        Bitmap bitmap;
                        if (model instanceof Integer) {
                            bitmap = StandInEngine.decodeBitmap(context, model, width, height);
                        } else {
                            byte[] bytes = StandInEngine.readBytes(context, model);
                            if (StandInEngine.isGif(bytes)) gif = bytes;
                            bitmap = StandInEngine.decodeBitmap(context, bytes, width, height);
                        }
                        // GIFs skip the transformations unless loaded as Bitmap; Glide 4 applies
                        // them to GIF frames too.
                        if (gif == null || resourceClass == Bitmap.class) {
                            for (Transformation<Bitmap> t : transformations) {
                                if (t instanceof BitmapTransformation) bitmap = ((BitmapTransformation) t).apply(bitmap, width, height);
                            }
                        }
                        StandInEngine.cache(key, bitmap);
                        result = convert(bitmap, gif, null);
                    }
                    T r = result;
                    if (onWorker) deliver(r, source);
                    else StandInEngine.runOnMain(() -> deliver(r, source));
                } catch (Exception e) {
                    GlideException ge = new GlideException("Failed to load resource " + model, e);
                    if (onWorker) fail(ge);
                    else StandInEngine.runOnMain(() -> fail(ge));
                }
            });
        }

        private T convert(Bitmap bitmap, byte[] gif, Object unused) {
            if (resourceClass == Bitmap.class) return resourceClass.cast(bitmap);
            if (resourceClass == byte[].class) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return resourceClass.cast(out.toByteArray());
            }
            if (gif != null || resourceClass == GifDrawable.class) {
                return resourceClass.cast(new GifDrawable(context.getResources(), bitmap, gif));
            }
            return resourceClass.cast(new BitmapDrawable(context.getResources(), bitmap));
        }

        private void deliver(T resource, DataSource source) {
            if (cancelled) return;
            running = false;
            complete = true;
            for (RequestListener<T> l : listeners) {
                // This stops at the first listener that returns true; Glide 4 calls every listener
                // and skips the target if any returned true.
                if (l.onResourceReady(resource, model, target, source, true)) return;
            }
            // This passes a null transition; Glide 4 passes its transition, NoTransition when
            // there is none.
            target.onResourceReady(resource, null);
        }

        private void fail(GlideException e) {
            if (cancelled) return;
            running = false;
            for (RequestListener<T> l : listeners) {
                if (l.onLoadFailed(e, model, target, true)) return;
            }
            target.onLoadFailed(errorDrawable());
        }

        @Override
        public void clear() {
            cancelled = true;
            running = false;
            target.onLoadCleared(placeholder());
        }

        @Override public boolean isRunning() { return running; }

        @Override public boolean isComplete() { return complete; }
    }

    /** The FutureTarget behind submit(). */
    final class Future extends CustomTarget<T> implements FutureTarget<T> {
        private final StandInFuture<T> future = new StandInFuture<>();

        Future(int width, int height) { super(width, height); }

        @Override public void onResourceReady(T resource, Transition<? super T> transition) { future.set(resource); }

        @Override public void onLoadFailed(Drawable errorDrawable) { future.fail(new GlideException("Failed to load resource " + model, null)); }

        @Override public void onLoadCleared(Drawable placeholder) { }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(() -> {
                if (getRequest() != null) getRequest().clear();
            });
        }

        @Override public boolean isCancelled() { return future.isCancelled(); }

        @Override public boolean isDone() { return future.isDone(); }

        @Override
        public T get() throws InterruptedException, ExecutionException { return future.get(); }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return future.get(timeout, unit);
        }
    }
}
