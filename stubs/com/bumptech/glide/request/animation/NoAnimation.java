package com.bumptech.glide.request.animation;

/** Stand-in (Glide 3 API): no transition. */
public class NoAnimation<R> implements GlideAnimation<R> {
    private static final NoAnimation<?> NO_ANIMATION = new NoAnimation<>();

    @SuppressWarnings("unchecked")
    public static <R> GlideAnimation<R> get() {
        return (GlideAnimation<R>) NO_ANIMATION;
    }

    @Override
    public boolean animate(R current, ViewAdapter adapter) {
        return false;
    }
}
