package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.executor.Executor;
import com.cytavel.corebundle.executor.MainThread;
import com.cytavel.corebundle.executor.impl.ScheduleExecutor;

import java.util.concurrent.TimeUnit;

/** A command run on the shared IO executor, posting results to the main thread. */
public abstract class AbstractIOCommand extends AbstractCommand {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MainThread MAIN_THREAD = MAIN::post;
    private static final Executor IO = new ScheduleExecutor(4, 8, 30, TimeUnit.SECONDS) {
    };

    public AbstractIOCommand(Context context) {
        super(context, MAIN_THREAD, IO);
    }

    /** Told once the command is cancelled (after cancel() marked it and dropped it from the queue). */
    protected void onCancel() {
    }

    @Override
    public void cancel() {
        super.cancel();
        onCancel();
    }
}
