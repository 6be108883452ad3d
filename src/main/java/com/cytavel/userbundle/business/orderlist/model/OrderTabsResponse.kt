package com.cytavel.userbundle.business.orderlist.model

/** The order page's tabs, its help and invoice pages, and the wallet balance (negative: owed). */
class OrderTabsResponse(
    var tabList: List<OrderTabInfo>? = null,
    var helpUrl: String? = null,
    var invoiceUrl: String? = null,
    var balance: Double = 0.0
)
