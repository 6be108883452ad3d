/*
 * A plain holder for a payment that skips the cashier: the channel, the orders and their sum as
 * text, and optional instalment, sign, marketing and mini-program settings.
 */
package com.cytavel.allpay.paycomponent.model.entity

/** A payment through a given channel without the cashier. */
class PayWithoutUIModel {
    var businessType: String? = null
    var businessLineCode: String? = null
    /**
     * Text that defaults to "0" rather than null.
     */
    var amount: String = "0"
    var orders: List<OrderInfoBean>? = null
    var channel: String? = null
    var payAndGranted: Boolean = false
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var payProjectGuid: String? = null
    var creditModel: String? = null
    var signChannel: String? = null
    var marketingActivityId: String? = null
    var extension: HashMap<String, Any>? = null
    var path: String? = null
    var userName: String? = null
    var indirectAppId: String? = null
}
