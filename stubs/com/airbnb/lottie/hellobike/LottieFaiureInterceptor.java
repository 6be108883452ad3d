package com.airbnb.lottie.hellobike;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

/**
 * Stand-in for the app's patched-lottie failure hook (not in any served lottie): one app-wide
 * callback told of animation load failures; when it returns true the failure counts as handled
 * instead of being thrown. Views opt in with {@link #attach(LottieAnimationView)}.
 */
public final class LottieFaiureInterceptor {
    public interface Callback {
        /** True when the failure is handled and must not be thrown. */
        boolean onLottieFailure(Throwable throwable);
    }

    private static volatile Callback callback;

    private LottieFaiureInterceptor() {
    }

    public static void setFailureCallback(Callback c) {
        callback = c;
    }

    /** Passes the failure to the callback; throws it when nobody handled it. */
    public static void handle(Throwable throwable) {
        Callback c = callback;
        if (c != null && c.onLottieFailure(throwable)) return;
        throw new IllegalStateException("Unable to parse composition", throwable);
    }

    public static void attach(LottieAnimationView view) {
        view.setFailureListener((LottieListener<Throwable>) LottieFaiureInterceptor::handle);
    }
}
