/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Succeeds with an app id; without one it fails with 4000. */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        MAIN.post(() -> {
            if (adConfig == null || adConfig.appId == null || adConfig.appId.isEmpty()) {
                if (callback != null) callback.fail(4000, "app id empty");
                return;
            }
            config = adConfig;
            if (callback != null) callback.success();
        });
    }

    /** The newer start: init takes the config, start reports as init does. */
    public interface Callback extends InitCallback {
    }

    private static volatile TTAdConfig pending;

    public static void init(Context context, TTAdConfig adConfig) {
        pending = adConfig;
    }

    public static void start(Callback callback) {
        init(null, pending, callback);
    }

    /** Later settings (the data list) replace the started config's. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config != null && update != null) config.data = update.data;
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
