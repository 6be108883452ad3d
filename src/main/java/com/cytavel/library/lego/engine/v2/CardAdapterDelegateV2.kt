/*
 * Forwards one card's RecyclerView adapter calls (create, bind, count, view type, attach, detach,
 * recycle) to its LayoutViewAdapter. It also sends that card's change notifications up to the
 * owning LayoutAdapterV2, which adds the card's start offset to turn local positions into global
 * ones. The parent sets adapterRef when it registers the card and clears it on removal. While the
 * reference is null or its referent is gone, every notify call does nothing. applyItemHeight picks
 * staggered-grid layout params, including column span and margins, from the card's layout type.
 */
package com.cytavel.library.lego.engine.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.core.ICardAdapter
import java.lang.ref.WeakReference

class CardAdapterDelegateV2(var viewAdapter: LayoutViewAdapter) : ICardAdapter {

    /**
     * Set by LayoutAdapterV2.registerAdapters and nulled by clearAdapters and removeAdapter; being
     * weak, it does not keep the parent adapter reachable from the card.
     */
    var adapterRef: WeakReference<LayoutAdapterV2>? = null

    override fun setHasStableIds(hasStableIds: Boolean) {
    }

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return viewAdapter.createViewHolder(parent, viewType)
    }

    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        viewAdapter.bindViewHolder(holder, position)
    }

    fun getItemCount(): Int {
        // getItemCount3 is also what LayoutAdapterV2 and DividerItemDecoration sum to size this
        // card's block, so all three agree on how many rows the card owns.
        return viewAdapter.getItemCount3()
    }

    fun getItemViewType(position: Int): Int {
        return viewAdapter.getItemViewType(position)
    }

    fun onViewAttached(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewAttachedToWindow(holder)
    }

    fun onViewDetached(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewDetachedFromWindow(holder)
    }

    fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        viewAdapter.onViewRecycled(holder)
    }

    override fun notifyDataSetChanged() {
        // Positions given to these notify methods are local to this card; the parent shifts them
        // by the card's start position before telling RecyclerView.
        adapterRef?.get()?.notifyAdapterChanged(viewAdapter)
    }

    override fun notifyItemChanged(position: Int) {
        adapterRef?.get()?.notifyAdapterItemChanged(viewAdapter, position)
    }

    override fun notifyItemInserted(position: Int) {
        adapterRef?.get()?.notifyAdapterItemInserted(viewAdapter, position)
    }

    override fun notifyItemRemoved(position: Int) {
        adapterRef?.get()?.notifyAdapterItemRemoved(viewAdapter, position)
    }

    override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
        adapterRef?.get()?.notifyAdapterRangeRemoved(viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        adapterRef?.get()?.notifyAdapterRangeInserted(viewAdapter, positionStart, itemCount)
    }

    override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        adapterRef?.get()?.notifyAdapterRangeChanged(viewAdapter, positionStart, itemCount)
    }

    override fun applyItemHeight(itemView: View, itemViewHeight: Int, position: Int) {
        when {
            // STAGGER and GRID items share columns, so isFullSpan is false and MATCH_PARENT fills
            // only the item's own column.
            LayoutType.STAGGER == viewAdapter.getLayoutModel().type || LayoutType.GRID == viewAdapter.getLayoutModel().type -> itemView.layoutParams =
                    StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemViewHeight).apply {
                        isFullSpan = false
                    }

            LayoutType.HEADER_GRID == viewAdapter.getLayoutModel().type ->
                itemView.layoutParams =
                        StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemViewHeight).apply {
                            // Only the card's local position 0 spans every column; for example,
                            // item 0 becomes a full-width header and items 1, 2, … flow into the
                            // columns below it.
                            isFullSpan = position == 0
                        }

            else -> {
                // Any other layout type is a full-width row that carries the card's left and right
                // margins from createLayoutParams.
                val layoutParams = createLayoutParams(itemViewHeight)
                layoutParams.isFullSpan = true
                itemView.layoutParams = layoutParams
            }
        }
    }

    private fun createLayoutParams(height: Int): StaggeredGridLayoutManager.LayoutParams {
        return StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
            // A null margin in the layout model becomes 0.
            leftMargin = viewAdapter.getLayoutModel().marginLeft ?: 0
            rightMargin = viewAdapter.getLayoutModel().marginRight ?: 0
        }
    }
}
