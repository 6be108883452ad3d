package com.cytavel.allpay.paycomponent.model.entity

/** Pay and sign a withholding contract in one go (the old form: money as text). */
class PayWithSignModel {
    var businessType: String? = null
    var signChannel: String? = null
    var creditModel: String? = null
    var payMoney: String = "0"
    var payList: List<OrderInfoBean>? = null
    var actionOrigin: String? = null
}
