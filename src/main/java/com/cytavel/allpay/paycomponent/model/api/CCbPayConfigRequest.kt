/*
 * The body of the server's pay confirm action. Many of its fields share names with
 * AggregateData's, but amount is text here, the order list is called orders, and currentSdkOS and
 * version are added.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Confirms a payment with the server, which answers the channel to pay through. */
@ActionValue("pay.core.confirmPay")
class CCbPayConfigRequest : BaseApiModel() {
    var businessType: String? = null
    var businessLineCode: String? = null
    var channel: String? = null
    var amount: String? = null
    var orders: List<OrderInfoBean>? = null
    var signChannel: String? = null
    var creditModel: String? = null
    var payAndGranted: Boolean = false
    var actionOrigin: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var periodRuleParams: String? = null
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var payProjectGuid: String? = null
    var marketId: String? = null
    var extension: HashMap<String, Any>? = null
    /**
     * Defaults to "android", so the platform is sent unless a caller changes it.
     */
    var currentSdkOS: String? = "android"
    var version: String? = null
}
