package com.bumptech.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Stand-in (Glide 3 API): the FutureTarget behind into(width, height). */
final class StandInFutureTarget<R> extends SimpleTarget<R> implements FutureTarget<R> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile R result;
    private volatile Exception error;
    private volatile boolean cancelled;

    StandInFutureTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public void onResourceReady(R resource, GlideAnimation<? super R> glideAnimation) {
        result = resource;
        done.countDown();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        error = e;
        done.countDown();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) return false;
        cancelled = true;
        if (getRequest() != null) getRequest().clear();
        done.countDown();
        return true;
    }

    @Override public boolean isCancelled() { return cancelled; }

    @Override public boolean isDone() { return done.getCount() == 0; }

    @Override
    public R get() throws InterruptedException, ExecutionException {
        done.await();
        return value();
    }

    @Override
    public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) throw new TimeoutException();
        return value();
    }

    private R value() throws ExecutionException {
        if (cancelled) throw new java.util.concurrent.CancellationException();
        if (error != null) throw new ExecutionException(error);
        return result;
    }

    @Override
    public void clear() {
        cancel(true);
    }
}
