/*
 * Debug logging for the cache component, sent to Logcat only while logEnable is true.
 */
package com.cytavel.component.cache.utils

import android.util.Log

object HelloCacheUtils {
    private const val TAG = "HelloCache"

    @JvmStatic
    var logEnable = false

    @JvmStatic
    fun log(msg: String) {
        if (logEnable) Log.d(TAG, msg)
    }
}
