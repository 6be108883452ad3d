package com.bumptech.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.NoAnimation;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;

/** Stand-in (Glide 3 API): one running load of a builder into a target. */
final class StandInRequest<M, R> implements Request {
    private final GenericRequestBuilder<M, R> b;
    private final Target<R> target;
    private final boolean deliverOnWorker;
    private volatile boolean cancelled;
    private volatile boolean complete;
    private volatile boolean running;

    StandInRequest(GenericRequestBuilder<M, R> builder, Target<R> target, boolean deliverOnWorker) {
        this.b = builder;
        this.target = target;
        this.deliverOnWorker = deliverOnWorker;
    }

    @SuppressWarnings("unchecked")
    static <M, R> StandInRequest<M, R> of(Target<?> target) {
        Request r = target.getRequest();
        return r instanceof StandInRequest ? (StandInRequest<M, R>) r : null;
    }

    @Override
    public void begin() {
        running = true;
        cancelled = false;
        target.onLoadStarted(b.placeholder());
        if (b.overrideWidth > 0 && b.overrideHeight > 0) start(b.overrideWidth, b.overrideHeight);
        else target.getSize(this::start);
    }

    private String key(int w, int h) {
        if (b.skipMemoryCache || b.kind == GenericRequestBuilder.Kind.GIF || b.model == null) return null;
        StringBuilder k = new StringBuilder(String.valueOf(b.model)).append('#').append(w).append('x').append(h);
        for (BitmapTransformation t : b.transformations) k.append('|').append(t.getId());
        return k.toString();
    }

    private void start(int width, int height) {
        if (cancelled) return;
        String key = key(width, height);
        Bitmap hit = StandInEngine.cached(key);
        if (hit != null) {
            deliver(convert(hit, null), true);
            return;
        }
        StandInEngine.runOnWorker(() -> {
            try {
                if (cancelled) return;
                byte[] gif = null;
                Bitmap bitmap;
                if (b.model instanceof Integer) {
                    bitmap = StandInEngine.decodeBitmap(b.context, b.model, width, height);
                } else {
                    byte[] bytes = StandInEngine.readBytes(b.context, b.model);
                    if (StandInEngine.isGif(bytes)) gif = bytes;
                    bitmap = StandInEngine.decodeBitmap(b.context, bytes, width, height);
                }
                if (gif == null || b.kind == GenericRequestBuilder.Kind.BITMAP || b.kind == GenericRequestBuilder.Kind.BYTES) {
                    for (BitmapTransformation t : b.transformations) bitmap = t.apply(bitmap, width, height);
                }
                StandInEngine.cache(key, bitmap);
                R result = convert(bitmap, gif);
                if (deliverOnWorker) deliver(result, false);
                else StandInEngine.runOnMain(() -> deliver(result, false));
            } catch (Exception e) {
                if (deliverOnWorker) fail(e);
                else StandInEngine.runOnMain(() -> fail(e));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private R convert(Bitmap bitmap, byte[] gif) {
        switch (b.kind) {
            case BITMAP:
                return (R) bitmap;
            case BYTES: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                return (R) out.toByteArray();
            }
            case GIF:
                return (R) new GifDrawable(b.context.getResources(), bitmap, gif);
            default:
                if (gif != null) return (R) new GifDrawable(b.context.getResources(), bitmap, gif);
                return (R) new GlideBitmapDrawable(b.context.getResources(), bitmap);
        }
    }

    private void deliver(R resource, boolean fromMemory) {
        if (cancelled) return;
        running = false;
        complete = true;
        if (b.listener != null && b.listener.onResourceReady(resource, b.model, target, fromMemory, true)) return;
        target.onResourceReady(resource, NoAnimation.get());
    }

    private void fail(Exception e) {
        if (cancelled) return;
        running = false;
        if (b.listener != null && b.listener.onException(e, b.model, target, true)) return;
        target.onLoadFailed(e, b.errorDrawable());
    }

    @Override
    public void clear() {
        cancelled = true;
        running = false;
        target.onLoadCleared(b.placeholder());
    }

    @Override public boolean isRunning() { return running; }

    @Override public boolean isComplete() { return complete; }

    @Override public boolean isCancelled() { return cancelled; }


}
