package com.cytavel.userbundle.pay.model.entity

/** The server's pre-order, handed to the pay module as it came. */
class PreOrderModel(
    var orderNo: String? = null,
    var payInfo: String? = null
)
