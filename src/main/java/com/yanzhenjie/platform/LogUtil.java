/*
 * Logging helpers around android.util.Log; all output except logTagged goes under one fixed tag.
 */
package com.yanzhenjie.platform;

import android.util.Log;

public class LogUtil {
    private static String TAG = "platformPermission";

    public static void logError(String logMsg) {
        Log.e(TAG, logMsg);
    }

    public static void logDebug(String logMsg) {
        Log.d(TAG, logMsg);
    }

    public static void logObjects(Object... logMsgs) {
        final StringBuilder builder = joinObjects(logMsgs);
        logDebug(builder.toString());
    }

    /**
     * The arguments are Strings but are joined the same way as in logObjects, under the caller's
     * tag.
     */
    public static void logTagged(String tag,
                                 String... logMsgs) {
        final StringBuilder builder = joinObjects(logMsgs);
        Log.d(tag, builder.toString());
    }

    /**
     * Appends each item followed by a space, using String.valueOf rules: ("a", 1, null) gives "a 1
     * null " with a trailing space.
     */
    private static StringBuilder joinObjects(Object[] msgs) {
        final StringBuilder builder = new StringBuilder();
        for(Object object :msgs){
            builder.append(object).append(" ");
        }
        return builder;
    }
}
