/*
 * Tracks paging state for a list that loads more. initLoad and startLoad enable loading and
 * advance page through nextPage, which calls the listener's onNextPage, while loadMore(true) marks
 * the end and reports onLoadComplete. canLoadMore combines flags changed by these calls,
 * disableLoadMore and resetLoadMore.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.core.ILoadMoreCallback

class LoadMoreHelper(var loadMoreListener: ILoadMoreCallback?, var lazyLoad: Boolean = false) {

    /**
     * Starts at 1 and is raised before each onNextPage, so after initLoad the listener sees page
     * 2.
     */
    var page = 1
        private set

    // 正在加载
    private var loading = false

    // 加载到最后一页了
    private var noMore = false

    // 支持加载更多
    private var canLoadMore = false

    private var enabled = false

    private fun completeLoad() {
        enabled = false
        noMore = true
        loadMoreListener?.onLoadComplete()
    }

    fun initLoad() {
        loading = true
        noMore = false
        enabled = true
        canLoadMore = true
        page = 1
        nextPage()
    }

    fun startLoad() {
        enabled = true
        noMore = false
        nextPage()
    }

    fun stopLoad() {
        loading = false
    }

    fun canLoadMore(): Boolean {
        // After loadMore(true) this stays false until startLoad or initLoad clears noMore.
        return enabled && canLoadMore && !noMore
    }

    fun loadFirstPage(): Boolean {
        return page <= 1
    }

    fun resetPage() {
        page = 1
    }

    /**
     * Resets page to 1 and then marks loading complete; it does not request a page.
     */
    fun reloadFirst() {
        resetPage()
        loadMore(true)
    }

    fun loadMore(complete: Boolean) {
        if (complete) {
            completeLoad()
        } else {
            startLoad()
        }
    }

    fun loadNext() {
        // Requests the following page through startLoad.
        loadMore(false)
    }

    private fun nextPage() {
        page++
        loadMoreListener?.onNextPage()
    }

    fun disableLoadMore() {
        canLoadMore = false
        loadMoreListener?.onLoadMoreDisabled()
    }

    fun resetLoadMore() {
        stopLoad()
        enabled = false
        noMore = false
        canLoadMore = true
    }
}
