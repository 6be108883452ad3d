package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The order made for a month-card purchase, handed to the cashier. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCardPurchaseResponse {
    var payNo: String? = null
    var payPrice: String? = null
    var tradeOrderId: String? = null
    var businessType: String? = null
    var businessScene: String? = null
}
