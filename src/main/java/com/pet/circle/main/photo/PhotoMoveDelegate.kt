/*
 * Works as an ItemTouchHelper callback that swaps pictures in the adapter's own data list as a
 * drag crosses them. Long-press dragging is turned off, so a drag begins only when other code
 * calls startDrag on the helper, and swiping does nothing.
 */
package com.pet.circle.main.photo

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pet.circle.main.adapter.GridImageAdapter
import java.util.Collections

/**
 * Drag to reorder the picked pictures of a post; the "add" cell (camera type) neither moves nor
 * takes a picture's place.
 */
class PhotoMoveDelegate(private val adapter: GridImageAdapter) : ItemTouchHelper.Callback() {

    /**
     * A grid lets a picture move in all four directions, any other layout only left and right; the
     * swipe flags are 0, so nothing can be swiped away.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.itemViewType == GridImageAdapter.TYPE_CAMERA) return 0
        val drag = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        }
        return makeMovementFlags(drag, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (target.itemViewType == GridImageAdapter.TYPE_CAMERA) return false
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        val data = adapter.data
        // adapterPosition is NO_POSITION (-1) while a holder's position is pending; such moves,
        // and positions past the data list, are refused.
        if (from < 0 || to < 0 || from >= data.size || to >= data.size) return false
        // When the drag passes one cell at a time, successive swaps shift the others along:
        // dragging a over b and then c turns [a, b, c] into [b, a, c] and then [b, c, a].
        Collections.swap(data, from, to)
        // A move notification, not a change, keeps the dragged holder attached so the drag goes
        // on.
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun isLongPressDragEnabled() = false
}
