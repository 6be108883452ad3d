/*
 * Host layouts call attach and detach as they join and leave a window. In between, each pre-draw,
 * scroll change and visibility change runs check, which starts or ends an exposure. A start
 * schedules show() after timeLimit ms. An end calls show(time) with the duration when it lasted at
 * least timeLimit.
 */
package com.cytavel.easy.expose

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver

/** Watches one view's visible share on screen and tells its [IExposureCallback]. */
internal class ExposureTracker(private val view: View) : ViewTreeObserver.OnPreDrawListener,
    ViewTreeObserver.OnScrollChangedListener {

    var callback: IExposureCallback? = null
    var showRatio = 0.5f
    var timeLimit = 0

    /**
     * A value of -1 means no exposure is running. shownReported limits show() to one call per
     * exposure.
     */
    private var startTime = -1L
    private var shownReported = false
    private val rect = Rect()
    private val limitReached = Runnable {
        if (startTime >= 0 && !shownReported) {
            shownReported = true
            callback?.show()
        }
    }

    fun attach() {
        view.viewTreeObserver.addOnPreDrawListener(this)
        view.viewTreeObserver.addOnScrollChangedListener(this)
        check()
    }

    fun detach() {
        view.viewTreeObserver.removeOnPreDrawListener(this)
        view.viewTreeObserver.removeOnScrollChangedListener(this)
        end()
    }

    override fun onPreDraw(): Boolean {
        check()
        return true
    }

    override fun onScrollChanged() = check()

    /** Starts or ends the exposure by what share of the view is on screen now. */
    fun check() {
        if (exposed()) start() else end()
    }

    private fun exposed(): Boolean {
        val area = view.width.toLong() * view.height
        if (area <= 0 || !view.isAttachedToWindow || !view.isShown || view.windowVisibility != View.VISIBLE) return false
        if (!view.getGlobalVisibleRect(rect)) return false
        // Example: a 100x200 view with showRatio 0.5 needs at least 10000 visible pixels. Both
        // areas are Long, so large views cannot overflow Int.
        return rect.width().toLong() * rect.height() >= area * showRatio
    }

    private fun start() {
        if (startTime >= 0) return
        startTime = SystemClock.uptimeMillis()
        shownReported = false
        view.removeCallbacks(limitReached)
        // With timeLimit 0 or less, show() fires at once. Otherwise the posted runnable fires
        // later, unless end() removes it first.
        if (timeLimit <= 0) limitReached.run() else view.postDelayed(limitReached, timeLimit.toLong())
    }

    private fun end() {
        if (startTime < 0) return
        view.removeCallbacks(limitReached)
        val time = (SystemClock.uptimeMillis() - startTime).toInt()
        startTime = -1
        // An exposure that ended sooner than timeLimit reports nothing.
        if (time >= timeLimit) callback?.show(time)
    }
}
