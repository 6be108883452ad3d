package com.cytavel.startup.util;

import android.util.Log;

/** Stand-in (startup SDK): start-up log lines. */
public final class StartupLog {
    private static final String TAG = "Startup";

    private StartupLog() {
    }

    public static void i(String msg) { Log.i(TAG, msg); }

    public static void d(String msg) { Log.d(TAG, msg); }

    public static void e(String msg) { Log.e(TAG, msg); }
}
