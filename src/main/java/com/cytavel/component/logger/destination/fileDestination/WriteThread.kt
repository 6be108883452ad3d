/*
 * Runs queued IWorker jobs one after another on a single background thread that sleeps on lock
 * while the queue is empty; addWorker() may be called from any thread.
 */
package com.cytavel.component.logger.destination.fileDestination

import java.util.concurrent.ConcurrentLinkedQueue

class WriteThread : Thread() {

    @Volatile
    var isRunning = false
    val lock = Object()
    var workQueue = ConcurrentLinkedQueue<IWorker>()

    fun addWorker(work: IWorker) {
        workQueue.add(work)

        //Notify WriteThread to work
        if (!isRunning) {
            notifyWorker()
        }
    }

    private fun notifyWorker() {
        synchronized(lock) {
            lock.notify()
        }
    }

    override fun run() {
        while (true) {
            synchronized(lock) {
                isRunning = true
                while (!workQueue.isEmpty()) {
                    val worker = workQueue.poll()
                    worker.work()
                }
                isRunning = false

                try {
                    // Rechecked under the lock because a worker added after the drain, while
                    // isRunning was still true, skips notifyWorker(); without this check the
                    // thread would wait with work pending.
                    if (workQueue.isEmpty()) {
                        lock.wait()
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
