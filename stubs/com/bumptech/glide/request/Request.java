package com.bumptech.glide.request;

/** Stand-in (Glide 3 API): a load bound to a target. */
public interface Request {
    void begin();

    void clear();

    boolean isRunning();

    boolean isComplete();

    boolean isCancelled();
}
