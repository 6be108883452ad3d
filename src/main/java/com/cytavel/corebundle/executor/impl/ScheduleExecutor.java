package com.cytavel.corebundle.executor.impl;

import com.cytavel.corebundle.executor.Executor;
import com.cytavel.corebundle.net.command.inter.ICommand;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduleExecutor implements Executor {
    /**
     * This queue is static, so every instance shares one unbounded queue. Because offers to it
     * never fail, ThreadPoolExecutor never adds threads past corePoolSize, and maximumPoolSize has
     * no effect.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor threadPool;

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
        this.threadPool.submit(iCommand);
    }

    @Override
    public void remove(ICommand iCommand) {
        this.threadPool.remove(iCommand);
    }

    @Override
    public void submit(Runnable runnable) {
        this.threadPool.submit(runnable);
    }

    @Override
    public void remove(Runnable runnable) {
        this.threadPool.remove(runnable);
    }
}
