/*
 * Runs the order list screen: it loads the first page on construction, appends later pages keyed
 * by the last order id of the previous response, and sends exposure and click events for orders to
 * the analytics tracker. Every load runs in the inherited coroutine and reports to a nullable
 * view, so responses arriving after detachView change nothing on screen. Tapping an order opens
 * its web page when its business params hold a url string.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.orderlist.datasource.OrderListService
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OrderListPresenterImpl(context: Context, var view: OrderListPresenter.View?) : AbstractMustLoginPresenter(context,view), OrderListPresenter {
    private var lastOrderId = ""//下一页的起始orderid
    /**
     * Running exposure index across loaded pages: a first page of 10 orders is reported as 0 to 9,
     * and the next page starts at 10.
     */
    private var orderPosition = 0
    init {
        UbtUtil.addPlatformPageView("APP_我的_我的订单_全部",null)
        // Loading starts as soon as the presenter is built, right after the page view is recorded.
        loadFirstPage()
    }

    private fun loadFirstPage() {
        // Clearing lastOrderId first makes the request fetch the first page, and cancelling
        // earlier loads keeps a stale page from landing after the reset.
        resetPaging()
        coroutine.launch {
            val response = UserNetClient.instance.create(OrderListService::class.java).getOrderList(OrderListRequest()).awaitHiResponse(this@OrderListPresenterImpl)
            if (response.isSuccess) {
                view?.showErrorView(false)
                view?.stopRefresh(isSuccess = true)
                val orderList = response.data.orderList
                if (orderList.isNullOrEmpty()) {
                    view?.initOrderList(emptyList())
                    view?.showEmptyView()
                } else {
                    // Only a non-empty first page restarts exposure numbering and replaces
                    // lastOrderId; an empty page leaves it as the empty string set by resetPaging.
                    orderPosition = 0
                    exposeOrderList(orderList)
                    view?.hideEmptyView()
                    view?.initOrderList(orderList)
                    lastOrderId = response.data.lastOrderId
                }
            } else if (isActive) {
                view?.showErrorView(true)
                view?.stopRefresh(isSuccess = false)
            }
        }
    }

    private fun resetPaging() {
        lastOrderId = ""
        coroutine.cancelChildren()
        view?.showNoMoreDataView(false)
    }

    private fun loadNextPage() {
        coroutine.launch {
            // Requests the page that follows lastOrderId, which the previous successful load set.
            val response = UserNetClient.instance.create(OrderListService::class.java).getOrderList(OrderListRequest(lastOrderId)).awaitHiResponse(this@OrderListPresenterImpl)
            if (response.isSuccess) {
                val orderList = response.data.orderList
                view?.stopLoadMore(isSuccess = true)
                // An empty page means the end of the list; lastOrderId stays unchanged, so another
                // loadMore asks for the same page again.
                if (orderList.isNullOrEmpty()) {
                    view?.showNoMoreDataView(true)
                } else {
                    exposeOrderList(orderList)
                    view?.insertOrderList(orderList)
                    lastOrderId = response.data.lastOrderId
                }
            } else if (isActive) {
                view?.stopLoadMore(isSuccess = false)
            }
        }
    }

    override fun onOrderClick(order: Order,position:Int) {
        trackOrderClick(order,position)
        try {
            // The url is opened only when it is a String; an exception while reading the params or
            // starting the web page is caught, and the tap then does nothing more.
            if (order.businessParams?.containsKey("url") == true) {
                val url = order.businessParams?.get("url")
                if (url is String) {
                    WebStarter.with(context).setUrl(url)
                            .start()
                }
            }
        } catch (e:Exception) {

        }
    }

    override fun refresh() {
        UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部","APP_我的_我的订单_全部_下拉刷新",null)
        loadFirstPage()
    }

    override fun loadMore() {
        UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部","APP_我的_我的订单_全部_上滑加载",null)
        loadNextPage()
    }

    override fun openHomePage() {
        HelloRouter.createPathRequest(context, "/app/home")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("bottomTab", "travel")
                .start()
    }

    override fun retry() {
        loadFirstPage()
    }

    override fun updateFirstPage() {
        // Silent reload of the first page: it does not cancel other loads, reset lastOrderId or
        // exposure positions, or send exposure events, and a failure shows nothing.
        coroutine.launch {
            val response = UserNetClient.instance.create(OrderListService::class.java).getOrderList(OrderListRequest()).awaitHiResponse(this@OrderListPresenterImpl)
            if (response.isSuccess) {
                view?.showErrorView(false)
                view?.stopRefresh(isSuccess = true)
                val orderList = response.data.orderList
                // An empty result leaves the shown list as it is.
                if (!orderList.isNullOrEmpty()) {
                    view?.updateOrderList(orderList)
                }
            }
        }
    }

    override fun detachView() {
        // With the view cleared, the safe calls in the running loads become no-ops.
        view = null
    }

    /**
     * The click event records the order's position as passed in by the caller, along with its id,
     * business text, status and business type.
     */
    fun trackOrderClick(item: Order,position:Int) {
        val event = ClickButtonEvent("platform", "myorder_minepage_order", "clickorderlist_myorder_minepage_order")
        event.putBusinessInfo("order_id", item.orderId)
        event.putBusinessInfo("line", item.businessText)
        event.putBusinessInfo("type", item.statusText)
        event.putBusinessInfo("order", position)
        event.putBusinessInfo("bussinesstype",item.businessType)
        HiUBT.getInstance().track(event)
    }

    private fun exposeOrderList(orderList: List<Order>?) {
        orderList?.forEach {
            val event = ExposeEvent("platform", "myorder_minepage_order", "clickorderlist_myorder_minepage_order", "clickorderlist_myorder_minepage_order",1)
            event.putBusinessInfo("order_id", it.orderId)
            // Positions grow with each order across calls, and only loadFirstPage resets them to
            // zero.
            event.putBusinessInfo("order", orderPosition++)
            event.putBusinessInfo("type", it.statusText)
            event.putBusinessInfo("line", it.businessText)
            HiUBT.getInstance().track(event)
        }
    }
}
