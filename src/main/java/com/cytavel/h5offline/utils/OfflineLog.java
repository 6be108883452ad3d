package com.cytavel.h5offline.utils;

import android.text.TextUtils;
import android.util.Log;

/** Debug log of the offline packages (on when the config says debug). */
public final class OfflineLog {
    public static boolean enabled;

    private OfflineLog() {
    }

    public static void log(String tag, String... parts) {
        if (enabled) Log.d(tag, TextUtils.join(" | ", parts));
    }

    public static void logError(String tag, Throwable throwable, String... parts) {
        Log.e(tag, TextUtils.join(" | ", parts), throwable);
    }
}
