package com.bumptech.glide.load.engine;

/** Stand-in (Glide 3 API): a wrapped resource. */
public interface Resource<Z> {
    Z get();

    int getSize();

    void recycle();
}
