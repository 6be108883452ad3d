package com.bumptech.glideMock.request.target;

import java.util.concurrent.Future;

/** Stand-in (Glide 4 API, package glideMock). */
public interface FutureTarget<R> extends Future<R>, Target<R> {
}
