package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

/** One order of the order list: its line of business, title, time, amount, status, and the page it opens (businessParams "url"). */
data class Order(
    var orderId: String? = null,
    var businessType: Int = 0,
    var businessText: String? = null,
    var statusText: String? = null,
    var title: String? = null,
    var createTime: String? = null,
    var amountText: String? = null,
    var businessParams: Map<String, Any?>? = null
) : Serializable
