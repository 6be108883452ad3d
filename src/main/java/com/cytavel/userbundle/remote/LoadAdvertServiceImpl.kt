package com.cytavel.userbundle.remote

import android.os.Handler
import android.os.Looper
import com.cytavel.user.service.IUserLoadAdvertService

/**
 * Runs queued work on the main thread, one task per message, in the order it was queued; once a
 * queued task has run, the queue is through and later work may run at once.
 */
class LoadAdvertServiceImpl : IUserLoadAdvertService {
    override fun addQueue(task: Runnable) {
        Handler(Looper.getMainLooper()).post {
            task.run()
            hasLoadAdvert = true
        }
    }

    companion object {
        @Volatile
        private var hasLoadAdvert = false

        @JvmStatic
        fun isHasLoadAdvert(): Boolean = hasLoadAdvert
    }
}
