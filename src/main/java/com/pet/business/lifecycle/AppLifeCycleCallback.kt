package com.pet.business.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * Follows the app's activities to know whether the app is in the foreground: started activities are
 * counted, and the count going from 0 to 1 or back to 0 switches the state.
 */
class AppLifeCycleCallback(private val context: Context) : Application.ActivityLifecycleCallbacks {

    companion object {
        @JvmStatic
        var isForeground = false
            private set
    }

    private var startedCount = 0

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0) {
            isForeground = true
            Log.d("AppLifeCycle", "foreground: ${activity.javaClass.simpleName}")
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0 && --startedCount == 0) {
            isForeground = false
            Log.d("AppLifeCycle", "background")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
