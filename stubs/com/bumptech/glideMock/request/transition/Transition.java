package com.bumptech.glideMock.request.transition;

/** Stand-in (Glide 4 API, package glideMock): no transitions are run by the stand-in. */
public interface Transition<R> {
    boolean transition(R current, Object adapter);
}
