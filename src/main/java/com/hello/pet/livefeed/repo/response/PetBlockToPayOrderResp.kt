package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * A funding order ready to pay: the pay business, order ids and price.
 */
class PetBlockToPayOrderResp : Serializable {
    var businessType: String? = null
    var businessScene: String? = null
    var tradeOrderId: String? = null
    var payNo: String? = null
    var payPrice: String? = null
}
