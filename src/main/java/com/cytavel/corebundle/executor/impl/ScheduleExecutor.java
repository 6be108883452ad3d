/*
 * Runs commands and runnables on a ThreadPoolExecutor and lets a runnable that is still waiting be
 * withdrawn. submit wraps each runnable in a FutureTask and records the wrapper in a map keyed by
 * the runnable, so remove can hand the pool the exact object it queued. The wrapper deletes its
 * own entry as it starts, so a remove after that point finds nothing and leaves the running task
 * alone.
 */
package com.cytavel.corebundle.executor.impl;

import com.cytavel.corebundle.executor.Executor;
import com.cytavel.corebundle.net.command.inter.ICommand;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduleExecutor implements Executor {
    /**
     * The queue is static, so tasks from every instance share one unbounded queue. With an
     * unbounded queue the pool never starts more than corePoolSize threads.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor threadPool;
    /** The task queued for each submitted runnable, so that remove can drop it from the queue. */
    private final Map<Runnable, Runnable> queued = new ConcurrentHashMap<>();

    protected ScheduleExecutor(int corePoolSize, int maximumPoolSize, int keepAliveTime, TimeUnit timeUnit, ThreadFactory threadFactory) {
        BlockingQueue<Runnable> blockingQueue = WORK_QUEUE;
        this.threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, (long) keepAliveTime, timeUnit, blockingQueue, threadFactory);
    }

    protected ScheduleExecutor(int corePoolSize, int maximumPoolSize, int keepAliveTime, TimeUnit timeUnit) {
        BlockingQueue<Runnable> blockingQueue = WORK_QUEUE;
        this.threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, (long) keepAliveTime, timeUnit, blockingQueue);
    }

    @Override
    public void submit(ICommand iCommand) {
        submit((Runnable) iCommand);
    }

    @Override
    public void remove(ICommand iCommand) {
        remove((Runnable) iCommand);
    }

    @Override
    public void submit(final Runnable runnable) {
        // As with threadPool.submit, an exception thrown by the runnable stays in its task.
        FutureTask<Void> task = new FutureTask<Void>(runnable, null) {
            @Override
            public void run() {
                // The two-argument remove drops the entry only if it still points to this wrapper,
                // so a later submission of the same runnable keeps its entry.
                queued.remove(runnable, this);
                super.run();
            }
        };
        // Submitting the same runnable twice overwrites its entry, so remove can then withdraw
        // only the later wrapper.
        queued.put(runnable, task);
        this.threadPool.execute(task);
    }

    @Override
    public void remove(Runnable runnable) {
        Runnable task = queued.remove(runnable);
        if (task != null) {
            // ThreadPoolExecutor.remove succeeds only while the task is still queued.
            this.threadPool.remove(task);
        }
    }
}
