package com.cytavel.magiccube.v2

import java.util.concurrent.Executors
import java.util.concurrent.Future

/** A card's style loads, one after another off the main thread; a newer load cancels the waiting ones. */
class AsyncTaskQueue {
    private val pending = ArrayList<Future<*>>()

    fun enqueue(task: () -> Unit) {
        synchronized(pending) {
            pending.removeAll { it.isDone }
            pending.add(executor.submit(task))
        }
    }

    fun cancelAll() {
        synchronized(pending) {
            pending.forEach { it.cancel(false) }
            pending.clear()
        }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor { Thread(it, "MagicCardLoad") }
    }
}
