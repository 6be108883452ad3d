/*
 * Connects one ILayoutBinder to the card adapter machinery of LayoutViewAdapter. A global view
 * type is the inherited offset plus a sub view type. Creation and binding strip that offset, ask
 * the optional LayoutBinderExtra first and then fall back to the binder. Type 99 is a placeholder
 * that gets an empty View and no binding. Item height comes from the layout model's gap and is
 * applied through the card adapter delegate, while count and exposure calls go straight to the
 * binder.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.library.lego.utils.isLogEnabled
import com.cytavel.library.lego.utils.logDefault

/**
 * 一个Item view的Adapter
 */
abstract class ItemViewAdapter(
    cardId: Int,
    adapterId: Int,
    private val layoutBinder: ILayoutBinder,
    layoutModel: LayoutModel,
    layoutEngine: LayoutConfig.LayoutEngine?,
    cardKey: String,
) : LayoutViewAdapter(cardId, adapterId, layoutModel, layoutEngine, cardKey) {

    /**
     * The 0..9 bound keeps adapterId * 1000 inside one card's 10000-wide view type block. The
     * check only throws when logging is enabled; otherwise any id is accepted.
     */
    init {
        if (adapterId < 0 || adapterId > 9) {
            if (isLogEnabled()) {
                throw RuntimeException("adapterId必须是 [0-9]")
            }
        }
    }

    fun getLayoutBinder(): ILayoutBinder {
        return layoutBinder
    }

    /**
     * Holders are tried in this order: the interceptor's holder, then a bare View for the
     * placeholder, then the binder. viewType here is the global type; for example, 32005 for card
     * 3, adapter 2 becomes sub type 5.
     */
    protected fun createHolder(parent: ViewGroup, binder: ILayoutBinder, viewType: Int): RecyclerView.ViewHolder? {
        val subViewType = getSubViewType(viewType)
        val layoutExtra = layoutBinder.getLayoutExtra()
        val holder: RecyclerView.ViewHolder? = layoutExtra?.createViewHolder(parent, subViewType)
        if (holder != null) {
            return holder
        }
        if (ILayoutBinder.PLACEHOLDER_VIEW_TYPE == subViewType) {
            return SimpleViewHolder(View(parent.context))
        }
        return binder.onCreateViewHolder(subViewType)
    }

    protected fun getSubViewType(viewType: Int): Int {
        return viewType - getViewTypePre()
    }

    override fun getItemViewType(position: Int): Int {
        return getViewTypePre() + getViewType(position)
    }

    protected fun getViewType(position: Int): Int {
        val layoutExtra = layoutBinder.getLayoutExtra()
        layoutExtra?.getViewType(position)?.let {
            return it
        }

        // This fallback is used when the binder throws or returns a type outside 0..90. Header 91
        // and footer 92 from getMultiViewType also end up here.
        var viewType = ILayoutBinder.PLACEHOLDER_VIEW_TYPE
        try {
            val multiViewType = layoutBinder.getMultiViewType(position)
            if (multiViewType >= ILayoutBinder.MIN_VIEW_TYPE && multiViewType <= ILayoutBinder.MAX_VIEW_TYPE) {
                viewType = multiViewType
            }
        } catch (e: Exception) {
            LegoTrackHelper.trackError("getViewType", "", e)
        }

        // The fallback 99 lies above MAX_VIEW_TYPE, so with logging enabled any fallback ends in
        // this exception. With logging off, the placeholder is returned.
        if (isLogEnabled() &&
            (viewType < ILayoutBinder.MIN_VIEW_TYPE || viewType > ILayoutBinder.MAX_VIEW_TYPE)
        ) {
            logDefault("viewType必须在[0-[", ILayoutBinder.MAX_VIEW_TYPE, "]之间")
            throw RuntimeException("viewType必须在[0-[" + ILayoutBinder.MAX_VIEW_TYPE + "]之间")
        }
        return viewType
    }

    /**
     * Binding follows the same order as createHolder. When an interceptor claims the holder, the
     * item layout is applied and the binder is skipped. A placeholder position gets neither the
     * layout nor a bind.
     */
    protected fun bindHolder(holder: RecyclerView.ViewHolder, binder: ILayoutBinder, position: Int) {
        val layoutExtra = layoutBinder.getLayoutExtra()
        if (layoutExtra != null) {
            //拦截器处理了自定义ViewHolder的绑定事件后,binder就不再处理
            if (layoutExtra.interceptBind(holder, position)) {
                bindItemLayout(holder, position)
                return
            }
        }
        val viewType = getViewType(position)
        if (ILayoutBinder.PLACEHOLDER_VIEW_TYPE == viewType) {
            return
        }

        bindItemLayout(holder, position)
        binder.onBindViewHolder(holder, position, viewType)
    }

    /**
     * 绑定Item的布局参数
     * @param position 卡片内部的position，不是Recyclerview的postion
     */
    private fun bindItemLayout(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        // gap doubles as a fixed item height in px; for example, gap 24 gives a 24px item, while 0
        // or a negative value means WRAP_CONTENT.
        var height = getLayoutModel().gap
        if (height <= 0) {
            // 按正常的自适应高度设置
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        applyItemLayout(itemView, height, position)
    }

    /**
     * 设置高度，保持Android原生的特性
     */
    private fun applyItemLayout(view: View, height: Int, position: Int) {
        val adapter = getCardAdapter()
        adapter.applyItemHeight(view, height, position)
    }

    public override fun getItemCount3(): Int {
        return layoutBinder.getItemCount()
    }

    public override fun onValidExpose(position: Int) {
        layoutBinder.onValidExpose(position)
    }

    public override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        return layoutBinder.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset
        )
    }
}
