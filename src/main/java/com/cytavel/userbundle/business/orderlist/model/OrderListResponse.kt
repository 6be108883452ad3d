/*
 * Serializable page of orders; orderList may be null and lastOrderId defaults to empty.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

data class OrderListResponse(var orderList: List<Order>? = null,
                             //下一个orderId，用于获取下一页的值
                             var lastOrderId: String = "") : Serializable
