package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One month-card SKU of the pay card: type 1 continuous monthly (signed), 2 plain monthly card;
 * prices as text; payKey identifies it to the purchase request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PurchaseList {
    var type: Int? = null
    var payKey: String? = null
    var title: String? = null
    var label: String? = null
    var desc: String? = null
    var tips: String? = null
    var salePrice: String? = null
    var originPrice: String? = null
}
