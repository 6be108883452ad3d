package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** One order to pay: guid is the pay number, amount in yuan as text. */
class OrderInfoBean : Serializable {
    var amount: String? = null
    var businessType: String? = null
    var orderId: String? = null
    var guid: String = ""
    var type: String? = null
    var chargeType: String? = null
}
