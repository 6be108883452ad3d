package com.cytavel.allpay.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build

/**
 * Android 8.0 refuses a fixed orientation on a translucent activity, so the pay pages drop it there.
 */
object OrientationUtils {

    @JvmStatic
    fun fixOrientation(activity: Activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O &&
            activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
