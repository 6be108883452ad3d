/*
 * Handles refused permissions with a settings dialog whose rationale comes from
 * PermissionRationaleUtil; confirming opens the system app-details page. Declining either tells
 * the listener or runs onResult. For an Activity context, a lifecycle callback waits for that same
 * activity to be paused and then resumed, and only then runs onResult once. A non-activity context
 * or a failed launch runs onResult right away.
 */
package com.cytavel.bundlelibrary.permission

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.hello.pet.R

/**
 * After the user refused permissions: a dialog that explains them and opens the app's settings
 * page; when the user comes back from it, onResult runs (the caller checks the permissions again).
 */
object PermissionRationaleHelper {

    @JvmStatic
    fun showRationaleDialog(context: Context, permissions: List<String>, onResult: () -> Unit) {
        // Passes no listener and shouldShowRationale true, so the dialog is always shown and a
        // decline runs onResult.
        showSettingRationale(context, permissions, onResult, null, true)
    }

    /** listener hears a decline; without one a decline still runs onResult. */
    @JvmStatic
    fun showSettingRationale(
        context: Context,
        permissions: List<String>,
        onResult: () -> Unit,
        listener: OnSettingPermissionListener?,
        shouldShowRationale: Boolean
    ) {
        // With no rationale wanted, the dialog is skipped and the caller rechecks at once.
        if (!shouldShowRationale) {
            onResult()
            return
        }
        AppSettingsDialog.Builder(context)
            .setTitle(R.string.app_setting_permission_title_1)
            .setRationale(PermissionRationaleUtil.getPermissionRationale(context, permissions))
            .setPositiveButton(R.string.app_setting_permission_ok_1)
            .setNegativeButton(R.string.app_setting_permission_cancel_1)
            .build()
            .showDialog({ dialog, _ ->
                dialog.dismiss()
                openSettings(context, onResult)
            }, { dialog, _ ->
                dialog.dismiss()
                if (listener != null) listener.onSettingCancel() else onResult()
            })
    }

    private fun openSettings(context: Context, onResult: () -> Unit) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            onResult()
            return
        }
        // Without an activity there is no screen to watch for the return, so onResult runs now.
        val activity = context as? Activity ?: return onResult()
        // The user returns to the asking screen: that is when the permissions are checked again.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Requires a pause first, so only a resume that follows leaving for the settings page
            // counts.
            private var left = false
            override fun onActivityPaused(a: Activity) { if (a === activity) left = true }
            override fun onActivityResumed(a: Activity) {
                if (a === activity && left) {
                    // Unregisters before calling onResult, so the callback fires at most once per
                    // trip to the settings.
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                    onResult()
                }
            }
            override fun onActivityDestroyed(a: Activity) {
                // If the activity is destroyed first, the callback is dropped without calling
                // onResult.
                if (a === activity) activity.application.unregisterActivityLifecycleCallbacks(this)
            }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        })
    }
}
