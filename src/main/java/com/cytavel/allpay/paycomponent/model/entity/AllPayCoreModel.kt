package com.cytavel.allpay.paycomponent.model.entity

/** A payment of the standard flow: the orders and their total. */
class AllPayCoreModel {
    var businessType: String? = null
    var businessScene: String? = null
    var orderInfoBean: List<OrderInfoBean>? = null
    var payMoney: String? = null
}
