/*
 * Base for commands that run on an Executor and deliver results through a MainThread. execute
 * submits the command itself. cancel sets a flag and asks the executor to drop the command, and
 * subclasses read the flag through isCanceled.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.Executor;
import com.cytavel.corebundle.executor.MainThread;
import com.cytavel.corebundle.net.command.inter.ICommand;

public abstract class AbstractCommand implements ICommand {
    /**
     * Volatile so that a cancel issued on one thread is seen by the worker thread running the
     * command.
     */
    protected volatile boolean canceled;
    protected Context context;
    protected Executor executor;
    protected MainThread mainThread;

    protected String getString(int resId) {
        return this.context.getString(resId);
    }

    protected boolean isCanceled() {
        return this.canceled;
    }

    public AbstractCommand(Context context, MainThread mainThread, Executor executor) {
        // Keeps the application context, so the command does not hold on to the shorter-lived
        // context it was given.
        this.context = context.getApplicationContext();
        this.mainThread = mainThread;
        this.executor = executor;
    }

    @Override
    public void execute() {
        this.executor.submit(this);
    }

    protected void submitTask(Runnable runnable) {
        this.executor.submit(runnable);
    }

    protected void removeTask(Runnable runnable) {
        this.executor.remove(runnable);
    }

    protected void post(Runnable runnable) {
        this.mainThread.post(runnable);
    }

    @Override
    public void cancel() {
        // The flag is set before the removal, so a run that has already started can still see it
        // through isCanceled.
        this.canceled = true;
        this.executor.remove(this);
    }
}
