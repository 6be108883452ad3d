package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** The server's confirmed payment: the channel to pay through, its orders and the channel's pay data. */
class ComponentData : Serializable {
    var channel: String? = null
    var orders: List<OrderInfoBean>? = null
    var extra: HashMap<String, Any>? = null
}
