/*
 * Tests the FLAG_DEBUGGABLE bit of the running app's ApplicationInfo flags.
 */
package com.cytavel.logger.utils

import android.content.Context
import android.content.pm.ApplicationInfo

object Utils {
    @JvmStatic
    fun isDebuggable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
