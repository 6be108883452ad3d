package com.cytavel.library.lego.core

/** Load-more states told to the list's footer and to a binder's helper. */
interface ILoadMoreCallback {
    fun onLoading() {}
    fun onLoadEnd() {}
    fun onLoadEndWithNoMore() {}
    fun onLoadMoreStart() = onLoading()
    fun onLoadMoreSuccess() = onLoadEnd()
    fun onLoadMoreNoMoreData() = onLoadEndWithNoMore()
    fun onLoadComplete() {}
    fun onNextPage() {}
    fun onLoadMoreDisabled() {}
}
