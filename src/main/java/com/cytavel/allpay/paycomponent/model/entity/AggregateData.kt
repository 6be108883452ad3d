/*
 * A mutable holder that ConfirmPayHelper.buildConfirmParams fills and confirmPay hands to
 * HBAllPayManagerKt. Fields the builder does not set keep their null, 0.0 or false defaults.
 */
package com.cytavel.allpay.paycomponent.model.entity

/** Everything one payment sends to the server's confirm step. */
class AggregateData {
    var businessType: String? = null
    var businessLineCode: String? = null
    var signChannel: String? = null
    var creditModel: String? = null
    var actionOrigin: String? = null
    /**
     * This is a Double, unlike the text amounts in the request models; buildConfirmParams stores
     * 0.0 when the sum cannot be parsed.
     */
    var amount: Double = 0.0
    var channel: String? = null
    var ordersData: List<OrderInfoBean>? = null
    var adCode: String? = null
    var cityCode: String? = null
    var periodRuleParams: String? = null
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
    var marketId: String? = null
    var hasBundleSaleInfo: String? = null
    var extension: HashMap<String, Any>? = null
    /** A second channel paying part of the sum (combined payment). */
    var composeInfo: PayTypeBean? = null
    private var payAndGranted = false

    fun setPayAndGranted(payAndGranted: Boolean) {
        this.payAndGranted = payAndGranted
    }

    fun isPayAndGranted() = payAndGranted
}
