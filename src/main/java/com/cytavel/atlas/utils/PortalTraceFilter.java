package com.cytavel.atlas.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs the numbered trace points the home page passes on its way up (e.g. "5": privacy dialog
 * shown), from the moment the start-up task starts it.
 */
public class PortalTraceFilter {

    private static final String TAG = "PortalTrace";
    private static long startTime;

    public PortalTraceFilter(Context context) {
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public static void trace(String point) {
        Log.d(TAG, "point " + point + " at +" + (System.currentTimeMillis() - startTime) + "ms");
    }
}
