package com.bumptech.glide.request.target;

import java.util.concurrent.Future;

/** Stand-in (Glide 3 API): a target whose result can be waited for off the main thread. */
public interface FutureTarget<R> extends Future<R>, Target<R> {
    void clear();
}
