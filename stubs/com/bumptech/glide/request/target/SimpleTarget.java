package com.bumptech.glide.request.target;

/** Stand-in (Glide 3 API): a target of a given size (original size by default). */
public abstract class SimpleTarget<Z> extends BaseTarget<Z> {
    private final int width;
    private final int height;

    public SimpleTarget() { this(SIZE_ORIGINAL, SIZE_ORIGINAL); }

    public SimpleTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) { cb.onSizeReady(width, height); }
}
