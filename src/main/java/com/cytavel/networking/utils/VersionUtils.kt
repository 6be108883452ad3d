package com.cytavel.networking.utils

import android.content.Context

object VersionUtils {
    /** The app's version name without a "-suffix" (e.g. "5.2.0-debug" gives "5.2.0"). */
    @JvmStatic
    fun getSplitBarVersionName(context: Context): String {
        val name = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return name?.substringBefore('-') ?: ""
    }
}
