/*
 * Holds one sample of thread figures as plain mutable fields, filled through setters and read back
 * through getters. It has no logic, so each value is whatever the sampler set, and every field is
 * zero until set.
 */
package com.cytavel.thread.tracker;

/** One sample of the app's threads: total count and the shared IO pool's state, some seconds after start. */
public class AppThreadInfo {
    /**
     * Counts all of the app's threads, while the next three fields describe only the pool.
     */
    private int threadCount;
    private int corePoolSize;
    private int activeCount;
    private int poolSize;
    private int delaySeconds;

    public int getThreadCount() { return threadCount; }

    public void setThreadCount(int threadCount) { this.threadCount = threadCount; }

    public int getCorePoolSize() { return corePoolSize; }

    public void setCorePoolSize(int corePoolSize) { this.corePoolSize = corePoolSize; }

    public int getActiveCount() { return activeCount; }

    public void setActiveCount(int activeCount) { this.activeCount = activeCount; }

    public int getPoolSize() { return poolSize; }

    public void setPoolSize(int poolSize) { this.poolSize = poolSize; }

    public int getDelaySeconds() { return delaySeconds; }

    public void setDelaySeconds(int delaySeconds) { this.delaySeconds = delaySeconds; }
}
