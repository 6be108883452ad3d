/*
 * Reads device facts from Build, the display metrics and the Wi-Fi service, giving "" instead of
 * null.
 */
package com.cytavel.identityverify.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.net.wifi.WifiManager
import android.os.Build

/** Device facts for the identity page. */
object PhoneInfoUtils {
    fun brand(): String = Build.BRAND ?: ""

    fun model(): String = Build.MODEL ?: ""

    fun screenSize(context: Context): Point {
        val dm = context.resources.displayMetrics
        return Point(dm.widthPixels, dm.heightPixels)
    }

    /**
     * Display density in pixels per dp; 3.0 means a 360 dp width spans 1080 px.
     */
    fun pixelRatio(context: Context): Float = context.resources.displayMetrics.density

    /**
     * A missing service or any exception yields "".
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun macAddress(context: Context): String = try {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.macAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
