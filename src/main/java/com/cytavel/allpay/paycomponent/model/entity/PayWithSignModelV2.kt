package com.cytavel.allpay.paycomponent.model.entity

/** Pay and sign a withholding contract in one go; periodRuleParams carries the contract's period. */
class PayWithSignModelV2 {
    var businessType: String? = null
    var signChannel: String? = null
    var creditModel: String? = null
    var amount: String? = null
    var orders: List<OrderInfoBean>? = null
    var actionOrigin: String? = null
    var periodRuleParams: String? = null
}
