/*
 * Retrofit calls of the order page, returned as Call so a coroutine can await them: one returns a
 * page of orders, the other the tabs with help, invoice and balance.
 */
package com.cytavel.userbundle.business.orderlist.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListResponse
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import com.cytavel.userbundle.business.orderlist.model.OrderTabsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The order list's calls. */
interface OrderListService {
    @POST
    fun getOrderList(@Body request: OrderListRequest): Call<HiResponse<OrderListResponse>>

    /**
     * Awaited by OrderPagesPresenterImpl.loadOrders.
     */
    @POST
    fun getOrderTabs(@Body request: OrderTabsRequest): Call<HiResponse<OrderTabsResponse>>
}
