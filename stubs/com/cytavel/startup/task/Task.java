package com.cytavel.startup.task;

import android.app.Application;
import android.content.Context;

import com.cytavel.startup.TaskDispatcher;

import app.cytavel.executor.DispatcherExecutor;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in (startup SDK, not served): one start-up step. It runs on a worker thread after the
 * tasks it depends on; needWait() makes TaskDispatcher.awaitTasks() wait for it.
 */
public abstract class Task implements Runnable {
    protected Application mContext = TaskDispatcher.getContext();

    /** Tasks work with the application (e.g. to register lifecycle callbacks). */
    public void setContext(Context context) {
        mContext = context instanceof Application ? (Application) context : (Application) context.getApplicationContext();
    }

    /** Tasks that must finish first (only those added to the same dispatcher count). */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    public boolean needWait() {
        return false;
    }

    /** The executor a task run outside the dispatcher is submitted to. */
    public ExecutorService runOn() {
        return DispatcherExecutor.getIOExecutor();
    }

    public boolean runOnMainThread() {
        return false;
    }
}
