package com.cytavel.h5offline;

import android.content.Context;

/** The application context the offline packages work with, set by HBOffline.init. */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void setContext(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
