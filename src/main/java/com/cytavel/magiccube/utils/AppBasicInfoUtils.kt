package com.cytavel.magiccube.utils

import android.content.Context

object AppBasicInfoUtils {
    /** The app's version name, "" when it has none. */
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
