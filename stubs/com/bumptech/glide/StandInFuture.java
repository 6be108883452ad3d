package com.bumptech.glide;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Stand-in helper shared by the Glide 3 and Glide 4 future targets: one load's outcome, awaited. */
public final class StandInFuture<R> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile R result;
    private volatile Exception error;
    private volatile boolean cancelled;

    public void set(R resource) {
        result = resource;
        done.countDown();
    }

    public void fail(Exception e) {
        error = e;
        done.countDown();
    }

    /** Cancels a pending load, running [clearRequest]; false once it is done. */
    public boolean cancel(Runnable clearRequest) {
        if (isDone()) return false;
        cancelled = true;
        clearRequest.run();
        done.countDown();
        return true;
    }

    public boolean isCancelled() { return cancelled; }

    public boolean isDone() { return done.getCount() == 0; }

    public R get() throws InterruptedException, ExecutionException {
        done.await();
        return value();
    }

    public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) throw new TimeoutException();
        return value();
    }

    private R value() throws ExecutionException {
        if (cancelled) throw new java.util.concurrent.CancellationException();
        if (error != null) throw new ExecutionException(error);
        return result;
    }
}
