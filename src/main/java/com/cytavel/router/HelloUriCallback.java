package com.cytavel.router;

/**
 * Result of a route handler or interceptor: onSuccess lets the route go on, onFailure ends it with
 * a code. onNext/onComplete are the router's names for the same two outcomes.
 */
public interface HelloUriCallback {
    void onSuccess();

    void onFailure(int code);

    default void onNext() {
        onSuccess();
    }

    default void onComplete(int code) {
        onFailure(code);
    }
}
