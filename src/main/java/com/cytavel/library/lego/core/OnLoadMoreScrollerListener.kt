/*
 * Drives paging for a LegoRecyclerView by listening to both scroll events and global layout
 * passes. On a downward scroll it finds the last visible adapter position, picks an ILoadMore card
 * (the card at that position, or a fallback card whose lazyLoad is set) and calls its loadMore
 * once the last item is in view. The loading flag blocks further triggers until a later scroll
 * sees readyToLoadMore() return true. Layout passes load the first page only while autoLoadEnabled
 * holds and the content does not fill the screen. The listener registers itself at construction,
 * so unregisterLayoutListener must be called to detach it.
 */
package com.cytavel.library.lego.core

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * RecyclerView加载更多滚动监听器
 * 用于自动检测滚动到底部并触发加载下一页数据
 * 支持两种模式:
 * 1. readyToLoadMore() - 检查是否准备好加载更多(标准模式)
 * 2. lazyLoad - 可以主动触发加载更多
 */
class OnLoadMoreScrollerListener(legoRecyclerView: LegoRecyclerView,
                                 delegate: CardManager
) : RecyclerView.OnScrollListener(), ViewTreeObserver.OnGlobalLayoutListener {
    private val recyclerView: LegoRecyclerView = legoRecyclerView
    private val cardManager: CardManager = delegate
    /**
     * Set only in triggerLoadMore and cleared only in checkLoadMore, once the module reports
     * readyToLoadMore().
     */
    private var loading = false
    private var loadItemCount = 0

    /**
     * 是否启用自动加载更多
     * false: 禁用自动加载(滚动、布局变化都不触发)
     * true: 启用自动加载(启动时默认启用,触发一次后自动禁用)
     */
    var autoLoadEnabled: Boolean = true

    init {
        // Registration happens at construction, so layout checks run from the first layout pass.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        // Only upward scrolls are skipped; dy == 0 still runs the check.
        if (dy < 0) return
        try {
            val lm = recyclerView.layoutManager ?: return
            // A shown footer is one extra trailing item, so a one-item slack lets the card above
            // the footer count as the end.
            val loadMoreOffset = if (this.recyclerView.isFooterShow()) 1 else 0
            val lastPos = findLastVisiblePosition(lm)
            // When the final adapter item is not visible, only the card at the last visible
            // position is tried, with no lazyLoad fallback.
            if (lastPos != lm.itemCount - 1) {
                val module = cardManager.findCard(lastPos) as? ILoadMore
                checkLoadMore(module, lm, loadMoreOffset)
                return
            }
            // Here the footer occupies lastPos, so the card just above it is the one examined.
            val target = if (this.recyclerView.isFooterShow()) {
                val findPos = lastPos - 1
                if (findPos < 0) {
                    return
                }
                // 快速阶段：优先使用 findCard(findPos) 精确匹配
                val candidate = cardManager.findCard(findPos) as? ILoadMore
                // 尝试加载阶段：即使没有 findCard 匹配，也检查所有 ILoadMore 模块是否有 lazyLoad=true
                candidate ?: run {
                    var fallback: ILoadMore? = null
                    // return@found only skips the rest of this module's lambda and iteration
                    // continues, so fallback keeps the first lazyLoad module seen.
                    cardManager.forEachModule found@{ (_, module) ->
                        if (fallback != null) return@found
                        if (module is ILoadMore && module.lazyLoad) {
                            fallback = module
                        }
                    }
                    fallback
                }
            } else {
                // 快速阶段：优先使用 findCard(lastPos) 精确匹配
                val findCard = cardManager.findCard(lastPos) as? ILoadMore
                // 尝试加载阶段：即使没有精确匹配，也检查最后一个 ILoadMore 模块是否有 lazyLoad=true
                findCard ?: (cardManager.getLastModule() as? ILoadMore)?.takeIf { it.lazyLoad }
            }
            // A null target makes checkLoadMore return without doing anything.
            checkLoadMore(target, lm, loadMoreOffset)
        } catch (ignored: Exception) {

        }
    }

    private fun checkLoadMore(
        module: ILoadMore?,
        layoutManager: RecyclerView.LayoutManager,
        loadMoreOffset: Int
    ) {
        module ?: return
        // When the previous load has finished, the same scroll clears the flag and immediately
        // rechecks, so it can also start the next page.
        if (loading) {
            // 仅使用 readyToLoadMore() 作为加载完成判断
            if (module.readyToLoadMore()) {
                loading = false
                loadItemCount = layoutManager.itemCount
                loadWhenNearEnd(layoutManager, loadMoreOffset, module)
            }
            return
        }
        loadWhenNearEnd(layoutManager, loadMoreOffset, module)
    }

    private fun findLastVisiblePosition(layoutManager: RecyclerView.LayoutManager?): Int {
        var lastVisiblePosition = 0
        if (layoutManager is LinearLayoutManager) {
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Staggered grids use the largest position across all spans; any other layout manager
            // yields 0.
            val into = layoutManager.findLastVisibleItemPositions(null)
            if (into.isNotEmpty()) {
                // Example: spans reporting [7, 9] give 9.
                lastVisiblePosition = into.maxOrNull() ?: lastVisiblePosition
            }
        }
        return lastVisiblePosition
    }

    /**
     * 检查是否接近底部并触发加载更多
     */
    private fun loadWhenNearEnd(
        layoutManager: RecyclerView.LayoutManager,
        loadMoreOffset: Int,
        module: ILoadMore
    ) {
        // 已有任何加载进行中（滚动或布局变化），统一阻止
        if (loading) return

        val itemCount = layoutManager.itemCount
        val lastVisibleItemPosition = findLastVisiblePosition(layoutManager)
        val lastPosition = itemCount - 1

        // Example: 20 items give lastPosition 19; with the last visible at 18 and a footer offset
        // of 1, 19 <= 19 triggers, while offset 0 does not.
        if (lastPosition <= lastVisibleItemPosition + loadMoreOffset) {
            if (module.readyToLoadMore()) {
                triggerLoadMore(module)
            } else if (module.lazyLoad) {
                // 尝试加载阶段
                triggerLoadMore(module)
            }
        }
    }

    /**
     * 触发加载更多
     */
    private fun triggerLoadMore(module: ILoadMore) {
        if (loading) return
        // Set before loadMore so that scroll or layout callbacks arriving during the load are
        // blocked.
        loading = true
        // 触发加载时禁用自动加载
        autoLoadEnabled = false
        module.loadMore()
    }

    override fun onGlobalLayout() {
        checkLayoutLoad()
    }

    /**
     * 检查最后一个 ILoadMore 模块：如果还没拿到第一页数据（lazyLoad=true），
     * 且最后一项已可见，则触发加载
     */
    private fun checkLayoutLoad() {
        // 未启用自动加载，跳过
        if (!autoLoadEnabled) return
        if (!recyclerView.isShown) return
        // With a footer module at the end, offset 2 skips it; for example, 5 modules give index 3.
        val offset = if (this.recyclerView.isFooterShow()) 2 else 1
        val findPos = cardManager.getModuleCount() - offset
        if (findPos < 0) return
        val module = cardManager.getModuleAt(findPos) ?: return
        if (module !is ILoadMore) return
        // 只有 lazyLoad=true 才触发（还没数据）
        if (!module.lazyLoad) {
            // Once the last card already has data, layout-driven loading stays off until
            // autoLoadEnabled is set again from outside.
            autoLoadEnabled = false
            return
        }
        val layoutManager = recyclerView.layoutManager ?: return
        val itemCount = layoutManager.itemCount
        if (itemCount < 0) return
        val lastVisibleItemPosition = findLastVisiblePosition(layoutManager)
        val lastPosition = itemCount - 1
        // 最后一项不可见说明内容已超出屏幕，不再自动加载；否则内容没填满屏幕，需要加载
        if (lastVisibleItemPosition < lastPosition) {
            autoLoadEnabled = false
        } else {
            triggerLoadMore(module)
        }
    }

    /**
     * 移除全局布局监听
     */
    fun unregisterLayoutListener() {
        try {
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        } catch (e: Exception) {
            // 忽略异常
        }
    }
}
