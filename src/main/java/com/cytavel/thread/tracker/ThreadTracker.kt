/*
 * Samples thread counts at fixed intervals. scheduleTracking posts one task per delay to a
 * Handler. Each task records the JVM's live thread count and the shared IO pool's core size,
 * active count and pool size in an AppThreadInfo and hands it to the optional callback.
 */
package com.cytavel.thread.tracker

import android.content.Context
import android.os.Handler
import com.cytavel.thread.pool.HelloIOThreadExecutor

class ThreadTracker(
    var callBack: TrackCallBack? = null
) {

    /**
     * Delays are in seconds. Twelve samples are taken, the last 540 s after scheduling.
     */
    private val delays = arrayOf(0, 1, 3, 5, 10, 30, 60, 90, 120, 180, 360, 540)

    /**
     * With no Looper argument, the Handler binds to the constructing thread's Looper, so the
     * tracker must be built on a Looper thread, and the samples run there.
     */
    private val handler = Handler()

    fun scheduleTracking(context: Context) {
        delays.forEach {
            handler.postDelayed(TrackTask(it, this, context), it * 1000L)
        }
    }

    private fun reportThreadInfo(context: Context, delay: Int) {

        val appThreadInfo = AppThreadInfo()
        appThreadInfo.setThreadCount(Thread.getAllStackTraces().size)
        appThreadInfo.setCorePoolSize(HelloIOThreadExecutor.shared.corePoolSize)
        appThreadInfo.setActiveCount(HelloIOThreadExecutor.shared.activeCount)
        appThreadInfo.setPoolSize(HelloIOThreadExecutor.shared.poolSize)
        appThreadInfo.setDelaySeconds(delay)
        callBack?.onTrack(appThreadInfo)
    }

    private class TrackTask(private val delay: Int, private val tracker: ThreadTracker, private val context: Context) : Runnable {
        override fun run() {
            // A failed sample is dropped instead of propagating on the handler's thread.
            try {
                tracker.reportThreadInfo(context, delay)
            } catch (e: Exception) {
            }
        }
    }
}
