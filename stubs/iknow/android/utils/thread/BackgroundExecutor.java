/*
 * Each task waits out its delay on a shared two-thread scheduler, then runs there or, if it has a
 * serial, on that serial's own single thread.
 */
package iknow.android.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in (iknow.android.utils, not served): runs tasks off the main thread, after their delay;
 * tasks with the same non-empty serial run one after another.
 */
public final class BackgroundExecutor {
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2);
    private static final java.util.Map<String, ExecutorService> SERIALS = new java.util.HashMap<>();

    private BackgroundExecutor() {
    }

    public static synchronized void execute(final Task task) {
        final ExecutorService runner;
        if (task.serial == null || task.serial.isEmpty()) {
            runner = POOL;
        } else {
            ExecutorService serial = SERIALS.get(task.serial);
            if (serial == null) {
                serial = Executors.newSingleThreadExecutor();
                SERIALS.put(task.serial, serial);
            }
            runner = serial;
        }
        POOL.schedule(() -> runner.execute(task::execute), Math.max(0, task.remainingDelay), TimeUnit.MILLISECONDS);
    }

    public abstract static class Task {
        final String id;
        final long remainingDelay;
        final String serial;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.remainingDelay = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
