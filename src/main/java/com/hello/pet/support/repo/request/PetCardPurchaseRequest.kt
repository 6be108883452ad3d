package com.hello.pet.support.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Orders a month card: the SKU's payKey and price, its type (1 signed, 2 plain) and source. */
@ActionValue("pet.user.app.vip.purchase")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCardPurchaseRequest : PetLiveFeedApiModel() {
    var payKey: String? = null
    var price: String? = null
    var type: Int? = null
    var activityParam: Any? = null
    var sourceType: Int? = null
}
