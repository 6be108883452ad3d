/*
 * Gives the ads base code three helpers: a way to run work on the main thread, the app's display
 * label and the debug flag.
 */
package com.cytavel.ads.library_ads_base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

object AdsBaseUtil {
    /**
     * One Handler on the main looper, made when the object first loads, carries every posted
     * block.
     */
    private val main = Handler(Looper.getMainLooper())

    /** Runs at once on the main thread, else posts it there. */
    fun runOnUiThread(block: () -> Unit) {
        // Comparing loopers tells whether the caller is already on the main thread. From any other
        // thread the block runs later, in order with earlier posts.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
    }

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun hasDebug(): Boolean = AdsBaseConfig.debugble()
}
