/*
 * Each adapter item is measured and placed in rows starting at the top-left padding corner. A
 * row's height is its tallest item. All items are laid out in one pass, and auto-measure lets the
 * RecyclerView wrap its size around the rows.
 */
package io.rong.pet.util

import androidx.recyclerview.widget.RecyclerView

/** Lays labels out left to right and wraps onto a new line when the row is full. */
class AutoNewLineLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val maxWidth = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            // A new row starts only when the current row already holds an item, so an item wider
            // than the whole row sits alone on its own row. Example: with maxWidth 300, x 250 and
            // w 80, 330 > 300, so x goes back to paddingLeft and y grows by lineHeight.
            if (x + w > maxWidth && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y, x + w, y + h)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
