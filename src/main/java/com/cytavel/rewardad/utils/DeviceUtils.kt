/*
 * Returns the label the package manager resolves for this app's ApplicationInfo, as a plain
 * String.
 */
package com.cytavel.rewardad.utils

import android.content.Context

object DeviceUtils {
    /** The app's label. */
    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}
