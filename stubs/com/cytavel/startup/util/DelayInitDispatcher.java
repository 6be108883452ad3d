package com.cytavel.startup.util;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.cytavel.startup.task.Task;

import java.util.ArrayDeque;
import java.util.Queue;

/** Stand-in (start-up SDK): runs its tasks one by one on the main thread whenever it is idle. */
public class DelayInitDispatcher {
    private final Context context;
    private final Queue<Task> tasks = new ArrayDeque<>();

    private final MessageQueue.IdleHandler idleHandler = () -> {
        Task t = tasks.poll();
        if (t != null) {
            long start = System.currentTimeMillis();
            try {
                t.run();
            } catch (RuntimeException | LinkageError e) {
                Log.e("DelayInitDispatcher", t.getClass().getSimpleName() + " failed", e);
            }
            TaskUbtList.getInstance().addTaskUbt(t.getClass().getSimpleName(), String.valueOf(System.currentTimeMillis() - start),
                    TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "idle");
        }
        return !tasks.isEmpty();
    };

    public DelayInitDispatcher(Context context) {
        this.context = context;
    }

    public DelayInitDispatcher addTask(Task task) {
        if (task != null) {
            task.setContext(context);
            tasks.add(task);
        }
        return this;
    }

    public void start() {
        Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
    }
}
