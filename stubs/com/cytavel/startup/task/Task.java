package com.cytavel.startup.task;

import android.content.Context;

import java.util.List;

/**
 * Stand-in (startup SDK, not served): one start-up step. It runs on a worker thread after the
 * tasks it depends on; needWait() makes TaskDispatcher.awaitTasks() wait for it.
 */
public abstract class Task implements Runnable {
    protected Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    /** Tasks that must finish first (only those added to the same dispatcher count). */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    public boolean needWait() {
        return false;
    }

    public boolean runOnMainThread() {
        return false;
    }
}
