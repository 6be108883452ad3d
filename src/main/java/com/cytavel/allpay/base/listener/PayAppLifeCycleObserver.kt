package com.cytavel.allpay.base.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Watches the activities while a payment runs in a wallet app: when the paying activity comes back
 * to the front after it had gone to the background (watchForeground), the app is told it is in
 * the foreground again; onStatusChanged carries a status text.
 */
open class PayAppLifeCycleObserver @JvmOverloads constructor(
    private val watchForeground: Boolean = false,
    private val payActivity: Activity? = null
) : Application.ActivityLifecycleCallbacks {
    private var left = false

    open fun onStatusChanged(msg: String?) {}

    open fun onAppForeground() {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (watchForeground && left && (payActivity == null || activity == payActivity)) {
            left = false
            onStatusChanged("foreground")
            onAppForeground()
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (payActivity == null || activity == payActivity) left = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
