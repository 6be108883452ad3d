/*
 * One set of activity lifecycle callbacks counts the activities that are started and sends the log
 * worker a sync when the count drops to zero, meaning none is visible. register runs at most once;
 * a context whose applicationContext is not an Application leaves it unregistered, so a later call
 * can try again. Only activities started after registration are counted.
 */
package com.cytavel.logger.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.logger.fetcher.HelloLogCore

/** Flushes the log files (sync message) whenever the app goes to the background. */
object LifeCycleHelper {
    private var registered = false
    private var started = 0

    @JvmStatic
    @Synchronized
    fun register(context: Context) {
        if (registered) return
        val app = context.applicationContext as? Application ?: return
        registered = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                started++
            }

            override fun onActivityStopped(activity: Activity) {
                started--
                if (started <= 0) forceSync()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Asks the log worker to sync its files now. */
    @JvmStatic
    fun forceSync() {
        // The handler is null-checked, so the sync is skipped while HelloLogCore has no handler.
        HelloLogCore.getInstance().handler?.sendEmptyMessage(HelloLogCore.MSG_SYNC)
    }
}
