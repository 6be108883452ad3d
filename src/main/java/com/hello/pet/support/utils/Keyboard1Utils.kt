package com.hello.pet.support.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Reports the soft keyboard height of an activity (0 when hidden) whenever it changes, from the
 * visible frame of its window.
 */
object Keyboard1Utils {
    private val listeners = HashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener>()

    @JvmStatic
    fun listen(activity: Activity, callback: (Int) -> Unit) {
        release(activity)
        val decor = activity.window.decorView
        var last = -1
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            decor.getWindowVisibleDisplayFrame(rect)
            val navBar = decor.rootWindowInsets?.stableInsetBottom ?: 0
            val height = (decor.rootView.height - rect.bottom - navBar).coerceAtLeast(0)
            if (height != last) {
                last = height
                callback(height)
            }
        }
        decor.viewTreeObserver.addOnGlobalLayoutListener(listener)
        listeners[activity] = listener
    }

    @JvmStatic
    fun release(activity: Activity) {
        val listener = listeners.remove(activity) ?: return
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
