package com.cytavel.bundlelibrary.phWeb.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.view.View
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/** Milliseconds after the page opens at which it is checked for a blank (white) screen. */
private const val CHECK_INTERVAL = 3000L

/** -1 until the last page was checked; then 1 when it showed nothing but one colour, else 0. */
@Volatile
private var checkStatus = -1

fun getCheckScreenStatus(): Int = checkStatus

fun getCheckScreenInterval(): Long = CHECK_INTERVAL

/**
 * Checks [view] for a blank screen [CHECK_INTERVAL] ms from now and reports the result with the
 * page's url and offline status.
 */
fun startCheckScreen(url: String, handler: Handler, view: View, offlineStatus: Int) {
    checkStatus = -1
    handler.postDelayed({
        checkStatus = if (isBlank(view)) 1 else 0
        val event = BasePointUbtEvent("hitch_new_offline_h5_white_screen", "hitch")
        event.putBusinessInfo("url", url)
        event.putBusinessInfo("status", checkStatus)
        event.putBusinessInfo("offline_status", offlineStatus)
        HiUBT.getInstance().track(event)
    }, CHECK_INTERVAL)
}

private fun isBlank(view: View): Boolean {
    if (view.width <= 0 || view.height <= 0) return true
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val first = bitmap.getPixel(0, 0)
    val stepX = maxOf(1, view.width / 16)
    val stepY = maxOf(1, view.height / 16)
    var y = 0
    while (y < view.height) {
        var x = 0
        while (x < view.width) {
            if (bitmap.getPixel(x, y) != first) {
                bitmap.recycle()
                return false
            }
            x += stepX
        }
        y += stepY
    }
    bitmap.recycle()
    return true
}
