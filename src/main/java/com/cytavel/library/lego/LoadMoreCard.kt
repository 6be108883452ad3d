/*
 * Pages a card's data: refresh and loadMore hand off to onRefresh and onLoadMore, and the subclass
 * reports back through refreshComplete, loadEnd and the no-more-data variants, which update
 * canLoadMore, advance curPage and tell loadMoreListener. A visible sub-binder, when supplied,
 * takes over both the load-more trigger and the has-more check. lastCount remembers the item count
 * at the last notification so new pages can be announced as range inserts when the A/B flag is on.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.core.BaseLayoutBinder
import com.cytavel.library.lego.core.ILoadMore
import com.cytavel.library.lego.core.ILoadMoreCallback
import com.cytavel.library.lego.utils.isAbTestEnabled

/**
 * 支持加载更多的Card
 *
 */
abstract class LoadMoreCard : SimpleCard(), ILoadMore {

    /**
     * Next page to request: refreshComplete leaves it at 2 and each loadEnd adds one, so after two
     * loaded pages it is 3.
     */
    protected var curPage = 1
        private set

    private var lastCount = 0

    /**
     * Evaluated once, on first use in notifyInsert, and kept for the card's lifetime.
     */
    private val tempAbOptInsert by lazy {
        isAbTestEnabled("lego_ab_insert_opt_string", pageKey)
    }

    override var canLoadMore = false

    override var lazyLoad = false

    var loadMoreListener: ILoadMoreCallback? = null

    protected fun isFirstPage(): Boolean {
        return curPage <= 1
    }

    override fun onCreate() {
        super.onCreate()
        curPage = 1
    }

    fun markFistPage() {
        curPage = 1
    }

    fun markLoadingFirstPage() {
        markFistPage()
        markLoadingData(true)
    }

    override fun refresh() {
        super.refresh()
        curPage = 1
        onRefresh()
    }

    override fun loadMore() {
        // A visible sub-binder takes over loading; otherwise the card marks itself loading, tells
        // the listener and calls onLoadMore.
        val sufBinder = getVisibleLoadMoreSubBinder()
        if (sufBinder != null) {
            sufBinder.onLoadFinished()
        } else {
            markLoadingData(true)
            loadMoreListener?.onLoadMoreStart()
            onLoadMore()
        }
    }

    override fun refreshComplete() {
        super.refreshComplete()
        // Re-enables paging after a refresh even if no more data was reported earlier.
        canLoadMore = true
        curPage = 1
        notifyLoadSuccess()
        changeLister?.onCardRefreshComplete(this)
    }

    private fun notifyLoadSuccess() {
        curPage++
        loadMoreListener?.onLoadMoreSuccess()
    }

    /**
     * 首次展示
     */
    override fun show() {
        super.show()
        // Baseline item count that notifyInsert compares against.
        lastCount = itemCount
    }

    override fun loadEnd() {
        super.loadEnd()
        notifyInsert(false)
        notifyLoadSuccess()
    }

    fun loadEndRange(start: Int, end: Int) {
        super.loadEnd()
        // Reports end - start items from start as changed, not inserted, and leaves lastCount as
        // it was.
        notifyItemRangeChanged(start, end - start)
        notifyLoadSuccess()
    }

    fun updateLoadEnd() {
        notifyLoadSuccess()
    }

    override fun loadEndWithNoMoreData() {
        // curPage is not advanced when no more data arrives.
        canLoadMore = false
        notifyInsert(true)
        loadMoreListener?.onLoadMoreNoMoreData()
    }

    fun loadEndWithNoMoreDataRange(start: Int, end: Int) {
        canLoadMore = false
        notifyItemRangeChanged(start, end - start)
        loadMoreListener?.onLoadMoreNoMoreData()
    }

    fun updateLoadEndWithNoMoreData() {
        canLoadMore = false
        loadMoreListener?.onLoadMoreNoMoreData()
    }

    /**
     * 通知UI变化
     * @param hasNoMoreData 是否没有更多数据
     */
    private fun notifyInsert(hasNoMoreData: Boolean) {
        // With the flag on and lastCount 20: 30 items inserts 10 items from position 20; 20 items
        // refreshes everything unless no more data, where nothing is notified; 15 items refreshes
        // everything.
        val cur = itemCount
        if (tempAbOptInsert) {
            if (cur < lastCount) {
                //当前数据条数小于上次条数了，走全局刷新
                notifyDataChange()
            } else if (cur == lastCount) {
                //无新增数据，还有更多数据时走全局刷新
                if (!hasNoMoreData) {
                    notifyDataChange()
                }
            } else {
                //当前数据条目大于列表数据条数，走默认增加刷新
                notifyItemRangeInsert(lastCount, cur - lastCount)
            }
        } else {
            notifyDataChange()
        }
        //已经记录当前条数，后续刷新可用
        lastCount = cur
    }

    override fun revertStatus() {
        super.revertStatus()
        canLoadMore = true
    }

    override fun setLoadMoreStatusListener(loadMoreListener: ILoadMoreCallback) {
        this.loadMoreListener = loadMoreListener
    }

    override fun readyToLoadMore(): Boolean {
        val sufBinder = getVisibleLoadMoreSubBinder()
        // Without a sub-binder, loading needs both canLoadMore and the parent's readiness.
        return if (sufBinder != null) {
            sufBinder.hasMoreData()
        } else {
            canLoadMore && super.readyToLoadMore()
        }
    }

    protected open fun onRefresh() {}

    protected open fun onLoadMore() {}

    open fun getVisibleLoadMoreSubBinder(): BaseLayoutBinder? {
        //复写这个方法
        return null
    }
}
