package com.cytavel.allpay.paycomponent.model.entity

/** A finished payment as the server sees it: paid or not, its orders and the amounts taken. */
class PayResultData {
    var result: Boolean = false
    var orders: List<OrderInfoBean>? = null
    var realAmount: String? = null
    var discountAmount: String? = null
    var paymentDetail: List<Map<String, Any>>? = null
}
