/*
 * Scrolls the list one pixel per tick by posting a Runnable to itself every 16 ms while running is
 * set. setAutoRun(true) must come before start, which does nothing otherwise. Both stop and
 * detaching from the window clear the flag and drop the pending post.
 */
package com.pet.circle.main.widget.marqueerecycleview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that scrolls itself slowly and steadily (a carousel) while started and auto-run
 * is on; touching stops it (the caller restarts it on release).
 */
class MarqueeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var autoRun = false
    private var running = false
    private val step = Runnable { tick() }

    fun setAutoRun(autoRun: Boolean) {
        this.autoRun = autoRun
    }

    fun start() {
        // The running check keeps a second start from queuing a second chain of ticks, which would
        // double the scroll speed.
        if (!autoRun || running) return
        running = true
        postDelayed(step, FRAME_MS)
    }

    fun stop() {
        running = false
        removeCallbacks(step)
    }

    private fun tick() {
        if (!running) return
        val lm = layoutManager
        // A layout manager that can scroll both ways moves horizontally. With no layout manager
        // the tick only reposts itself.
        if (lm != null && lm.canScrollHorizontally()) scrollBy(STEP_PX, 0)
        else if (lm != null && lm.canScrollVertically()) scrollBy(0, STEP_PX)
        postDelayed(step, FRAME_MS)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val FRAME_MS = 16L
        private const val STEP_PX = 1
    }
}
