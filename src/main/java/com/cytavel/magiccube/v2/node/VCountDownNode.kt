/*
 * Runs a countdown by posting one tick at a time. Each refresh computes the time left from the
 * bound deadline and writes it into the node's data. While time remains, it posts one delayed tick
 * on the main looper, and that tick hands the node to the callback to be rebound and redrawn. The
 * running flag keeps at most one tick pending, and recycle drops it.
 */
package com.cytavel.magiccube.v2.node

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData

/**
 * A "counting" node: counts down to its deadline (ms since the epoch, less its clockOffset), writing
 * the time left into MC_TIMER (day/hour/minute/second) each interval (ms, default 1000) and redrawing.
 */
class VCountDownNode(baseViewModel: BaseViewModel, type: String) : VNode(baseViewModel, type) {
    private val handler = Handler(Looper.getMainLooper())
    private var callback: ICountDownCallback? = null
    /**
     * True while a tick is posted, so refresh calls made in between do not post a second one.
     */
    private var running = false

    interface ICountDownCallback {
        fun onCountDown(node: VNode, data: Data, scopeData: ScopeData?)
    }

    fun setCountDownCallback(callback: ICountDownCallback) {
        this.callback = callback
    }

    private fun value(path: String?): Long? = path?.let { getMap(it).asLong() }

    override fun refresh() {
        super.refresh()
        val layout = baseViewModel as? com.cytavel.magiccube.model.contractmodel.LayoutViewModel ?: return
        // Example: deadline 10000, now 4000 and clockOffset 1000 give 5000 ms left. A missing
        // deadline stops here, and a missing offset counts as 0.
        val left = (value(layout.deadline) ?: return) - System.currentTimeMillis() - (value(layout.clockOffset) ?: 0)
        // Once the deadline has passed, the parts are written as zero. The counting type defaults
        // to "time".
        data?.putTimeParts(getMap(layout.countingType).asString() ?: "time", maxOf(left, 0))
        if (left > 0 && !running) {
            running = true
            handler.postDelayed({
                running = false
                val data = data ?: return@postDelayed
                // No tick is delivered once the node has lost its data or its widget.
                if (widget != null) callback?.onCountDown(this, data, scopeData)
            }, value(layout.interval) ?: 1000L)
        }
    }

    override fun recycle() {
        super.recycle()
        // Removing every pending message stops the tick loop after the node is recycled.
        handler.removeCallbacksAndMessages(null)
        running = false
    }
}
