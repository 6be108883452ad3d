package com.cytavel.library.lego.core

/** A card that loads its data page by page as the list reaches its end. */
interface ILoadMore {
    var canLoadMore: Boolean
    var lazyLoad: Boolean
    fun loadMore()
    fun readyToLoadMore(): Boolean
    fun loadEnd()
    fun loadEndWithNoMoreData()
    fun refreshComplete()
    fun revertStatus()
    fun setLoadMoreStatusListener(loadMoreListener: ILoadMoreCallback)
}
