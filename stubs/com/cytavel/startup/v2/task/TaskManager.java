package com.cytavel.startup.v2.task;

import android.content.Context;

/** Stand-in (startup SDK v2): holds the application context the task system runs with. */
public final class TaskManager {
    private static Context context;
    private static boolean enabled;

    private TaskManager() {
    }

    public static synchronized void initialize(Context c, boolean enable) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        enabled = enable;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }
}
