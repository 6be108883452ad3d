package com.bumptech.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Stand-in (Glide 3 API): the FutureTarget behind into(width, height). */
final class StandInFutureTarget<R> extends SimpleTarget<R> implements FutureTarget<R> {
    private final StandInFuture<R> future = new StandInFuture<>();

    StandInFutureTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public void onResourceReady(R resource, GlideAnimation<? super R> glideAnimation) {
        future.set(resource);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        future.fail(e);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(() -> {
            if (getRequest() != null) getRequest().clear();
        });
    }

    @Override public boolean isCancelled() { return future.isCancelled(); }

    @Override public boolean isDone() { return future.isDone(); }

    @Override
    public R get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    @Override
    public void clear() {
        cancel(true);
    }
}
