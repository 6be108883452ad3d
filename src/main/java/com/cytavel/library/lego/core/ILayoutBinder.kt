/*
 * Declares what a card's content supplies to ItemViewAdapter: item count, sub view types, holder
 * creation and binding, recycle and window-attach callbacks, visibility state and exposure checks.
 * Sub view types stay small numbers, and the adapter adds its card/adapter offset to them, so the
 * ranges below apply per card.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.support.IModulePerformance

interface ILayoutBinder {

    /**
     * 布局的扩展拦截器
     */
    fun getLayoutExtra(): LayoutBinderExtra?

    /**@return viewType [0 - MAX_VIEW_TYPE],
     * HEADER_VIEW_TYPE,FOOTER_VIEW_TYPE分别代表头部和尾部
     */
    fun getMultiViewType(position: Int = 0): Int {
        // Every position gets sub view type 0 by default, so a card with a single type need not
        // override this.
        return 0
    }

    fun getPerf(): IModulePerformance?

    /**
     * 布局的子视图数量
     */
    fun getItemCount(): Int

    fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder?

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int)

    fun onViewRecycled(holder: RecyclerView.ViewHolder)

    /**
     * 判断当前是否是用户可见状态
     */
    fun isAttached(): Boolean

    /**
     * 设置当前用户可见状态
     */
    fun setAttachedState(isAttached: Boolean)

    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)

    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)

    /** 对应卡片布局开始曝光 */
    fun onBindLayoutView(layoutView: View)

    /** 对应卡片布局结束曝光 */
    fun onUnBindLayoutView(layoutView: View)

    /** 校验卡片内的子项有效曝光 */
    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean?

    fun onValidExpose(position: Int)

    companion object {
        // Normal sub types are 0..90. Header 91, footer 92 and placeholder 99 are reserved above
        // that range, and all of them fit under the 100-wide sub view type step.
        const val MIN_VIEW_TYPE = 0
        const val MAX_VIEW_TYPE = 90
        const val HEADER_VIEW_TYPE = 91
        const val FOOTER_VIEW_TYPE = 92
        const val PLACEHOLDER_VIEW_TYPE = 99
    }
}
