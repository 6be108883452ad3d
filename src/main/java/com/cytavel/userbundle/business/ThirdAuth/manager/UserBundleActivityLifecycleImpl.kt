/*
 * Fans out the app's activity lifecycle to per-activity callback lists kept in one map. Callers
 * register through addLifecycleCallbacks, and the instance receives nothing unless it is itself
 * registered with the Application.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.Utils

/**
 * Registered app-wide, it hands each lifecycle step of an activity to the callbacks added for that
 * activity; the callbacks of a destroyed activity are dropped after they heard it.
 */
class UserBundleActivityLifecycleImpl : Application.ActivityLifecycleCallbacks {

    /**
     * The map is keyed by the activity instance, so it keeps each activity referenced until
     * onActivityDestroyed removes the entry.
     */
    private val callbacks = HashMap<Activity, MutableList<Utils.ActivityLifecycleCallbacks>>()

    fun addLifecycleCallbacks(activity: Activity, callback: Utils.ActivityLifecycleCallbacks) {
        // Adding the same callback twice stores it twice, so it is then called twice for each
        // step.
        callbacks.getOrPut(activity) { ArrayList() }.add(callback)
    }

    private fun each(activity: Activity, action: (Utils.ActivityLifecycleCallbacks) -> Unit) {
        // toList copies the list first, so a callback that registers another during dispatch does
        // not change the loop. Activities without an entry are skipped.
        callbacks[activity]?.toList()?.forEach(action)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = each(activity) { it.onActivityCreated(activity) }

    override fun onActivityStarted(activity: Activity) = each(activity) { it.onActivityStarted(activity) }

    override fun onActivityResumed(activity: Activity) = each(activity) { it.onActivityResumed(activity) }

    override fun onActivityPaused(activity: Activity) = each(activity) { it.onActivityPaused(activity) }

    override fun onActivityStopped(activity: Activity) = each(activity) { it.onActivityStopped(activity) }

    /**
     * Saving state is not forwarded to any callback.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        each(activity) { it.onActivityDestroyed(activity) }
        callbacks.remove(activity)
    }
}
