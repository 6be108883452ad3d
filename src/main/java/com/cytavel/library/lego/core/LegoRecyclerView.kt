/*
 * A RecyclerView that hosts many LayoutViewAdapter instances through a layout delegate chosen in
 * init(config). Adapter management and card-level scrolling go to that delegate; until init is
 * called they do nothing, and the adapter count is 0. Footer visibility is kept here, and loading
 * calls go to the footer holder if one is set.
 */
package com.cytavel.library.lego.core

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ILayoutDelegate
import com.cytavel.library.lego.engine.v1.LayoutDelegateV1
import com.cytavel.library.lego.engine.v2.LayoutDelegateV2
import com.cytavel.library.lego.utils.LegoTrackHelper

/**
 * 承载多个LayoutViewAdapter的RecyclerView容器
 */
open class LegoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    //尾部的布局
    var mFooter: IFooterHolder? = null
    // 布局代理
    private var layoutDelegate: ILayoutDelegate? = null
    // 是否显示尾部布局
    private var footerVisible = true

    /**
     * Animations are turned off, and this view gets its own recycled view pool, so its pool limits
     * do not affect other RecyclerViews.
     */
    init {

        //设置RecyclerView的缓存容量为10个ViewHolder
        setItemViewCacheSize(10)

        //设置独立的回收池,viewType 0 最多缓存10个ViewHolder
        val viewPool = RecyclerView.RecycledViewPool()
        setRecycledViewPool(viewPool)
        // Only view type 0 (card 0, adapter 0, sub type 0) gets the raised limit; other types keep
        // the pool's default.
        viewPool.setMaxRecycledViews(0, 10)

        layoutAnimation = null
        itemAnimator = null
    }

    fun init(config: LayoutConfig): LegoRecyclerView {
        // Follows the same engine rule as LayoutViewAdapter: STAGGER_RV gets V2, and anything else
        // gets V1.
        layoutDelegate = if (LayoutConfig.LayoutEngine.STAGGER_RV == config.layoutEngine) {
            LayoutDelegateV2(this)
        } else {
            LayoutDelegateV1(this)
        }

        layoutDelegate?.setup(config)

        return this
    }

    //region Adapter的管理
    fun addAdapters(viewAdapters: List<LayoutViewAdapter>) {
        layoutDelegate?.addAdapters(viewAdapters)
    }

    fun removeAdapters(viewAdapters: List<LayoutViewAdapter>) {
        layoutDelegate?.removeAdapters(viewAdapters)
    }

    /**
     * 清理掉所有的数据集后加入新的数据集
     */
    fun setAdapters(viewAdapters: List<LayoutViewAdapter>) {
        layoutDelegate?.replaceAdapters(viewAdapters)
    }

    /**
     * this viewPos is real position in LayoutAdapter, it the adapter position of RecyclerView
     */
    fun findAdapterPosition(viewPos: Int): LayoutViewAdapter? {
        return layoutDelegate?.getAdapterAt(viewPos)
    }

    fun getAdapterCount(): Int {
        return layoutDelegate?.getItemCount2() ?: 0
    }

    //endregion

    fun smoothToPosition(pos: Int) {
        smoothScrollToPosition(pos)
    }

    //region Footer
    fun setFooterHolder(footer: IFooterHolder) {
        this.mFooter = footer
    }

    fun showFooter(show: Boolean) {
        this.footerVisible = show
    }

    fun isFooterShow(): Boolean {
        // The footer shows only when a footer holder is set and showFooter has not turned it off;
        // footerVisible starts as true.
        return mFooter != null && footerVisible //是否显示了footer
    }

    fun onLoading() {
        mFooter?.onLoading()
    }

    fun loadEnd() {
        mFooter?.onLoadEnd()
    }

    fun loadEndWithNoMore() {
        mFooter?.onLoadEndWithNoMore()
    }
    //endregion

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            // Exceptions thrown during layout are reported through LegoTrackHelper and swallowed
            // instead of propagating.
            super.onLayout(changed, l, t, r, b)
        } catch (e: Exception) {
            LegoTrackHelper.trackException(e)
        }
    }

    /**
     * 按照位置查找item，然后滚动到该item
     *
     * @param position 卡片内的位置
     */
    fun smoothScrollToPosition(viewAdapter: LayoutViewAdapter, position: Int = 0, pxOffset: Int = 0) {
        // Here position is inside the card, unlike smoothToPosition, which takes a RecyclerView
        // adapter position.
        layoutDelegate?.scrollToAdapter(viewAdapter, position, pxOffset)
    }

}
