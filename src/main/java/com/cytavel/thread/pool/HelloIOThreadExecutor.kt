/*
 * A single lazily created thread pool shared across the process. Its core size is twice the
 * processor count, it has no practical maximum and a 60-second idle timeout, and it uses a
 * SynchronousQueue, so a task that finds no idle thread starts a new one.
 */
package com.cytavel.thread.pool

import android.content.Context
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class HelloIOThreadExecutor private constructor() : ThreadPoolExecutor(
    processorCount * 2,
    Integer.MAX_VALUE,
    60,
    TimeUnit.SECONDS,
    SynchronousQueue(),
    HelloThreadFactory()
) {

    companion object {
        @JvmField
        val processorCount = Runtime.getRuntime().availableProcessors()
        val shared: HelloIOThreadExecutor by lazy { HelloIOThreadExecutor() }
    }

    /**
     * Left empty, so callers can't shut the shared pool down.
     */
    override fun shutdown() {

    }

    /**
     * Stops nothing and reports no pending tasks.
     */
    override fun shutdownNow(): MutableList<Runnable> {
        return ArrayList()
    }

    fun init(context: Context) {
    }
}
