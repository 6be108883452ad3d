package com.cytavel.library.lego.helper.grid.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between list items: [verticalSpaceDp] (dp) below each item and [horizontalSpacePx] (px)
 * after each item but the last.
 */
class SpaceItemDecoration(
    context: Context,
    verticalSpaceDp: Float,
    private val horizontalSpacePx: Int
) : RecyclerView.ItemDecoration() {

    private val verticalSpacePx = (verticalSpaceDp * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.right = if (position in 0 until last) horizontalSpacePx else 0
        outRect.bottom = verticalSpacePx
    }
}
