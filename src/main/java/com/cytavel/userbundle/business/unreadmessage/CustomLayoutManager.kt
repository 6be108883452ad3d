/*
 * Scales each vertical scroll step by scrollSpeedRatio, so 0.5 halves the speed.
 */
package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list whose scrolling moves at the given share of the usual speed. */
class CustomLayoutManager(context: Context?) : LinearLayoutManager(context) {
    private var scrollSpeedRatio = 1.0

    fun setScrollSpeedRatio(ratio: Double) {
        scrollSpeedRatio = ratio
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy((dy * scrollSpeedRatio).toInt(), recycler, state)
        // When the whole scaled step moved, the original dy is reported as consumed: dy 40 at 0.5
        // scrolls 20 but returns 40. A shorter move at an edge is returned as it is.
        return if (scrolled == (dy * scrollSpeedRatio).toInt()) dy else scrolled
    }
}
