/*
 * Adds spacing around items in a RecyclerView backed by LayoutAdapterV2. Each child's global
 * adapter position is mapped to its owning card and local position. A bottom divider offset is
 * applied first, then column-aware gaps when the card enables spacing, all taken from that card's
 * layout model. If the adapter is null or the position cannot be resolved, the child gets no
 * offsets.
 */
package com.cytavel.library.lego.engine.v2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.LayoutViewAdapter

internal class DividerItemDecoration(var adapter: LayoutAdapterV2?) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)
        // getChildAdapterPosition is negative for a view with no valid adapter position, so there
        // is nothing to measure.
        if (position < 0) {
            return
        }
        val pair = adapter?.findAdapterForPosition(position) ?: return
        val itemViewAdapter = pair.second

        // The order matters: when spacing applies, applyGridOffsets runs second and its
        // verticalSpace overwrites the divider height already written to rect.bottom.
        applyBottomOffset(itemViewAdapter, view, pair, outRect)
        applyGridOffsets(itemViewAdapter, view, parent, outRect)
    }

    private fun applyBottomOffset(
            adapter: LayoutViewAdapter,
            view: View,
            pair: Pair<Int, LayoutViewAdapter>,
            rect: Rect
    ) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        // The divider goes only under full-span items of cards with dividers enabled, and never
        // under the card's last item; a card with 3 items gets dividers under local positions 0
        // and 1 only.
        if (params == null ||
            !params.isFullSpan ||
            !adapter.getLayoutModel().dividerEnabled ||
            pair.first >= adapter.getItemCount3() - 1
        ) {
            return
        }

        rect.bottom = adapter.getLayoutModel().dividerHeight
    }

    private fun applyGridOffsets(
            adapter: LayoutViewAdapter,
            view: View,
            recyclerView: RecyclerView,
            rect: Rect
    ) {
        if (!adapter.getLayoutModel().spaceEnabled) {
            return
        }

        val spanCount = getSpanCount(recyclerView)
        // getSpanCount returns -1 for layout managers that are neither grid nor staggered grid.
        if (spanCount < 0) {
            return
        }
        // Views whose params are not staggered-grid params get no spacing, because they have no
        // spanIndex.
        val columnIndex =
                (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: return

        if (spanCount == 1) {
            rect.left = adapter.getLayoutModel().marginLeft ?: 0
            rect.right = adapter.getLayoutModel().marginRight ?: 0
            rect.bottom = adapter.getLayoutModel().verticalSpace
            return
        }

        // Each inner side gets half the horizontal space, so two neighbouring columns are
        // separated by about horizontalSpace; with integer division, 9 gives 4 per side, 8 in
        // total.
        val itemSpace = adapter.getLayoutModel().horizontalSpace / 2
        when {
            columnIndex == 0 -> {
                rect.left = adapter.getLayoutModel().marginLeft ?: 0
                rect.right = itemSpace
                rect.bottom = adapter.getLayoutModel().verticalSpace
            }
            (columnIndex + 1) % spanCount == 0 -> {
                rect.right = adapter.getLayoutModel().marginRight ?: 0
                rect.left = itemSpace
                rect.bottom = adapter.getLayoutModel().verticalSpace
            }
            else -> {
                rect.left = itemSpace
                rect.right = itemSpace
                rect.bottom = adapter.getLayoutModel().verticalSpace
            }
        }
    }

    private fun getSpanCount(recyclerView: RecyclerView) :Int {
        return when (val layoutManager = recyclerView.layoutManager) {
            is GridLayoutManager -> layoutManager.spanCount
            is StaggeredGridLayoutManager -> layoutManager.spanCount
            else -> -1
        }
    }
}
