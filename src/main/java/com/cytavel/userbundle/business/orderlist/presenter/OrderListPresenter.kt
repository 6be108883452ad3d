/*
 * Contract between the order list screen and its presenter. The presenter takes user actions such
 * as order taps, pull-to-refresh, paging, retry and going home. It drives the nested View, which
 * shows list contents, refresh and load-more results, and error, empty and end-of-data states.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.orderlist.model.Order

interface OrderListPresenter : BasePresenter {
    fun onOrderClick(item: Order, position: Int)
    fun openHomePage()
    fun refresh()
    fun loadMore()
    fun retry()
    fun updateFirstPage()
    fun detachView()
    interface View : LoadingView, ErrorMessageView,MessageView{
        fun initOrderList(orderList: List<Order>)
        // In the implementation, updateFirstPage calls this with a fresh first page without
        // resetting paging, while initOrderList and insertOrderList serve first-page and next-page
        // loads.
        fun updateOrderList(orderList: List<Order>)
        fun insertOrderList(orderList: List<Order>)
        fun stopRefresh(isSuccess:Boolean)
        fun stopLoadMore(isSuccess:Boolean)
        fun showNoMoreDataView(isShow:Boolean)
        fun showErrorView(isShow:Boolean)
        fun showEmptyView()
        fun hideEmptyView()
    }
}
