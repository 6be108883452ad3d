/*
 * Bridges a LayoutViewAdapter into vlayout's DelegateAdapter. View creation, binding, item count,
 * view types and attach, detach and recycle callbacks are all forwarded to the wrapped
 * viewAdapter. onCreateLayoutHelper builds the vlayout LayoutHelper that places this card's items,
 * choosing it by the layout model's type. Several model fields are read as helper parameters
 * unrelated to their names. For stagger layouts the built helper is also kept in helperRef so
 * LayoutDelegateV1 can reach it while scrolling.
 */
package com.cytavel.library.lego.engine.v1

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.core.ICardAdapter
import com.cytavel.library.lego.engine.v1.layout.ImageLinearLinearLayoutHelper
import com.cytavel.library.lego.engine.v1.layout.SafeLinearLayoutHelper
import com.cytavel.library.lego.engine.v1.layout.SafeRangeGridLayoutHelper
import com.cytavel.library.lego.engine.v1.layout.StaggerLayoutHelper
import java.lang.ref.WeakReference

class CardAdapterDelegateV1(viewAdapter: LayoutViewAdapter) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>(),
    ICardAdapter {

    /**
     * Set only when a STAGGER helper is built and stays null for every other type. It is held
     * weakly so this reference alone does not keep the helper alive.
     */
    var helperRef: WeakReference<LayoutHelper>? = null

    /**
     * Every forwarding method reads this at call time. LayoutDelegateV1 reads it back to turn
     * positions and sub-adapters into LayoutViewAdapters.
     */
    var viewAdapter: LayoutViewAdapter = viewAdapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewAdapter.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        viewAdapter.bindViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return viewAdapter.getItemCount3()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return createHelper()
    }

    /**
     * The when is used as an expression, so it must cover every LayoutType and a new type needs
     * its own branch here. Padding is applied afterwards to whichever helper was built.
     */
    private fun createHelper(): LayoutHelper {
        val layoutModel = viewAdapter.getLayoutModel()
        val helper: LayoutHelper = when (layoutModel.type) {
            // rightPadding is passed as the divider height between items.
            LayoutType.LINEAR -> SafeLinearLayoutHelper().apply { setDividerHeight(layoutModel.rightPadding) }
            // bottomPadding serves as the column count, with 0 falling back to 1 so the grid never
            // has zero spans. For example, bottomPadding 3 gives a 3-column grid.
            LayoutType.GRID -> GridLayoutHelper(if (layoutModel.bottomPadding == 0) 1 else layoutModel.bottomPadding)
            LayoutType.SIMPLE -> SingleLayoutHelper()
            LayoutType.IMAGE_LINEAR -> ImageLinearLinearLayoutHelper().apply {
                setSpanCount(layoutModel.spanCount)
            }
            // maxSpan is used as the sticky offset.
            LayoutType.STICKY -> StickyLayoutHelper().apply {
                setOffset(layoutModel.maxSpan)
            }
            // Uses the same span rule as GRID. Horizontal and vertical gaps come from leftPadding
            // and topPadding, and auto-expand is turned off.
            LayoutType.HEADER_GRID -> SafeRangeGridLayoutHelper(
                if (layoutModel.bottomPadding == 0) {
                    1
                } else {
                    layoutModel.bottomPadding
                }
            ).apply {
                setHGap(layoutModel.leftPadding)
                setVGap(layoutModel.topPadding)
                setAutoExpand(false)
                // With spanCount 4, the start position takes 4 spans and every later position
                // takes 1, giving a full-width header over a 4-column grid.
                setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // the first item of the range is the header and fills the whole row
                        return if (position == startPosition) this@apply.spanCount else 1
                    }
                })
            }
            LayoutType.COLUMN -> ColumnLayoutHelper().apply {
                setWeights(layoutModel.weights)
                // A weight of 0 means no aspect ratio is set, and any other value becomes the
                // column aspect ratio.
                if (layoutModel.weight != 0F) {
                    setAspectRatio(layoutModel.weight)
                }
            }
            LayoutType.STAGGER -> StaggerLayoutHelper().apply {
                // The lane count comes from bottomPadding and defaults to 2 when it is 0.
                setLane(
                    if (layoutModel.bottomPadding == 0) {
                        2
                    } else {
                        layoutModel.bottomPadding
                    }
                )
                setHGap(layoutModel.leftPadding)
                setVGap(layoutModel.topPadding)
                // Kept so the scroll listener in LayoutDelegateV1 can run its gap check on this
                // helper.
                helperRef = WeakReference<LayoutHelper>(this)
            }
        }
        // Only BaseLayoutHelper subclasses take padding. A null startSpacing or endSpacing leaves
        // that side unchanged.
        if (helper is BaseLayoutHelper) {
            // horizontal padding from the layout model; range grids also take it through setPadding
            layoutModel.startSpacing?.let {
                helper.setPaddingLeft(it)
            }
            layoutModel.endSpacing?.let {
                helper.setPaddingRight(it)
            }
            // For range grids, top and bottom padding are set to 0 and missing spacing becomes 0.
            if (helper is RangeGridLayoutHelper) {
                helper.setPadding(
                    layoutModel.startSpacing ?: 0,
                    0,
                    layoutModel.endSpacing ?: 0,
                    0
                )
            }
        }
        return helper
    }

    override fun getItemViewType(position: Int): Int {
        return viewAdapter.getItemViewType(position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        viewAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        viewAdapter.onViewRecycled(holder)
    }

    /**
     * Replaces any existing params on the view. The width is always MATCH_PARENT and the height is
     * the caller's value.
     */
    override fun applyItemHeight(itemView: View, height: Int, position: Int) {
        // The params are wrapped in VirtualLayoutManager.LayoutParams so the vlayout manager receives
        // its own type.
        itemView.layoutParams = VirtualLayoutManager.LayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height))
    }
}
