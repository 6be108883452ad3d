package com.cytavel.allpay.freeze

import java.io.Serializable

/** An amount frozen on top of the order's freeze amount. */
class FreezeExtraAmountModel : Serializable {
    var amount: String? = null
}
