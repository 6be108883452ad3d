package com.bumptech.glide.request;

import com.bumptech.glide.request.target.Target;

/** Stand-in (Glide 3 API): told of a load's failure or result; true means "handled". */
public interface RequestListener<T, R> {
    boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
