package com.cytavel.library.lego.support.expose

import android.view.View

object ExposeUtil {
    /**
     * True when at least [rate] of the item's height lies inside the list, between startOffset below
     * its top and endOffset above its bottom (window coordinates).
     */
    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int,
        rate: Float
    ): Boolean {
        val height = itemView.height
        if (height <= 0 || !itemView.isShown) return false
        val top = rvLocInWindow[1] + startOffset
        val bottom = rvLocInWindow[1] + recyclerView.height - endOffset
        val visible = minOf(bottom, itemLocInWindow[1] + height) - maxOf(top, itemLocInWindow[1])
        return visible > 0 && visible >= height * rate
    }
}
