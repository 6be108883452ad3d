/*
 * Thread factory that names each thread from an optional prefix, a pool number and a per-factory
 * counter, and makes every thread non-daemon with normal priority.
 */
package com.cytavel.thread.pool

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class HelloThreadFactory(name: String? = "") : ThreadFactory {

    /**
     * This counter belongs to each instance, so the pool number is always 1. With the default
     * empty name, the first thread is named "hello-pool-1-thread-1".
     */
    private val poolNumber = AtomicInteger(1)
    private var namePrefix: String? = name
    private val threadGroup: ThreadGroup
    private val threadNumber = AtomicInteger(1)

    init {
        val s = System.getSecurityManager()
        // Uses the security manager's thread group when one is installed, otherwise the group of
        // the thread building the factory.
        threadGroup = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
        namePrefix = namePrefix + "hello-pool-" + poolNumber.getAndIncrement() + "-thread-"
    }

    override fun newThread(r: Runnable): Thread {
        // A stack size of 0 lets the VM choose its default.
        val t = Thread(threadGroup, r, namePrefix + threadNumber.getAndIncrement(), 0)
        if (t.isDaemon) {
            t.isDaemon = false
        }
        if (t.priority != Thread.NORM_PRIORITY) {
            t.priority = Thread.NORM_PRIORITY
        }
        return t
    }
}
