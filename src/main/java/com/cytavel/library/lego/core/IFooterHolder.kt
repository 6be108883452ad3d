package com.cytavel.library.lego.core

import android.view.View

/** The list's footer: its view and its load states. */
interface IFooterHolder {
    fun getView(): View
    fun showLoading()
    fun showLoadEnd()
    fun showNoMore()
    fun onLoading() = showLoading()
    fun onLoadEnd() = showLoadEnd()
    fun onLoadEndWithNoMore() = showNoMore()
}
