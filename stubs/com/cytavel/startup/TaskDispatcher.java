package com.cytavel.startup;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startup.v2.task.inter.ITaskPriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the start-up SDK's dispatcher (not served): runs the added tasks, each after the
 * tasks it depends on; main-thread tasks on the calling (main) thread, the others on a pool;
 * awaitTasks() blocks until every needWait() task is done. A task that throws is logged and counts
 * as done, so the ones after it still run. Each task's time goes to TaskUbtList.
 */
public final class TaskDispatcher {
    private static final long WAIT_MS = 10_000;
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "startup-task");
        t.setDaemon(true);
        return t;
    });

    private final Application application;
    private final boolean isRelease;
    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<?>, CountDownLatch> done = new HashMap<>();
    private CountDownLatch waitLatch = new CountDownLatch(0);

    private TaskDispatcher(Application application, boolean isRelease) {
        this.application = application;
        this.isRelease = isRelease;
    }

    private static Application context;

    public static TaskDispatcher create(Application application, boolean isRelease) {
        context = application;
        return new TaskDispatcher(application, isRelease);
    }

    /** The application of the last dispatcher created: the context of tasks run outside one. */
    public static Application getContext() {
        return context;
    }

    public TaskDispatcher addTask(Task task) {
        if (task != null) {
            task.setContext(application);
            tasks.add(task);
            done.put(task.getClass(), new CountDownLatch(1));
        }
        return this;
    }

    /** The tasks in an order where every task comes after the tasks it depends on. */
    private List<Task> sorted() {
        List<Task> out = new ArrayList<>();
        List<Task> left = new ArrayList<>(tasks);
        left.sort((a, b) -> Integer.compare(priority(b), priority(a)));
        while (!left.isEmpty()) {
            boolean progressed = false;
            for (int i = 0; i < left.size(); i++) {
                Task t = left.get(i);
                if (depsPlaced(t, out)) {
                    out.add(t);
                    left.remove(i);
                    progressed = true;
                    break;
                }
            }
            if (!progressed) throw new IllegalStateException("start-up tasks depend on each other in a cycle: " + left);
        }
        return out;
    }

    private static int priority(Task t) {
        return t instanceof ITaskPriority ? ((ITaskPriority) t).getPriority().ordinal() : 1;
    }

    private boolean depsPlaced(Task t, List<Task> placed) {
        List<Class<? extends Task>> deps = t.dependsOn();
        if (deps == null) return true;
        for (Class<? extends Task> d : deps) {
            if (!done.containsKey(d)) continue;
            boolean found = false;
            for (Task p : placed) found |= p.getClass() == d;
            if (!found) return false;
        }
        return true;
    }

    public void startTasks() {
        if (Looper.getMainLooper() != Looper.myLooper()) throw new IllegalStateException("startTasks must be called on the main thread");
        List<Task> order = sorted();
        int wait = 0;
        for (Task t : order) if (t.needWait() && !t.runOnMainThread()) wait++;
        waitLatch = new CountDownLatch(wait);
        for (Task t : order) if (!t.runOnMainThread()) POOL.execute(() -> execute(t));
        for (Task t : order) if (t.runOnMainThread()) execute(t);
    }

    private void execute(Task t) {
        List<Class<? extends Task>> deps = t.dependsOn();
        if (deps != null) {
            for (Class<? extends Task> d : deps) {
                CountDownLatch latch = done.get(d);
                if (latch == null) continue;
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        long start = System.currentTimeMillis();
        try {
            t.run();
        } catch (RuntimeException | LinkageError e) {
            Log.e("TaskDispatcher", t.getClass().getSimpleName() + " failed", e);
        } finally {
            TaskUbtList.getInstance().addTaskUbt(t.getClass().getSimpleName(), String.valueOf(System.currentTimeMillis() - start),
                    TaskUbtBean.TASK_PHASE_APPLICATION, t.runOnMainThread() ? "main" : "task");
            done.get(t.getClass()).countDown();
            if (t.needWait() && !t.runOnMainThread()) waitLatch.countDown();
        }
    }

    /** Blocks until every needWait() worker task finished (at most 10 s). */
    public void awaitTasks() {
        try {
            waitLatch.await(WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRelease() {
        return isRelease;
    }
}
