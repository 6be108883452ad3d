package com.cytavel.allpay.paycomponent.model.entity

/**
 * The cashier's pay channels and the page's defaults: its marketing (discount) texts, the sign
 * state and agreement defaults, the folded channels' tip, and the combined-payment channel.
 */
class PayTypeData {
    var channelList: List<PayTypeBean>? = null
    var composeChannel: PayTypeBean? = null
    var composeSwitch: Boolean = false
    var payProjectGuid: String? = null
    var signState: Boolean = false
    var defaultOpenAgreement: Boolean = false
    /** "ON" when signing may be switched on; any other value keeps the pay button usable anyway. */
    var signSwitchStatus: String? = null
    var hasActivityPop: Boolean = false
    var moreChannelTip: String? = null
    var foldPromptTag: String? = null
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var activityDisplayText: String? = null
    var payButtonText: String? = null
    var realAmount: String? = null
    var reducedAmount: String? = null
    var sceneType: String? = null
    var paySignOrderNo: String? = null

    /** Whether the pay button may be used: only a sign switch that is "LOCK" holds it. */
    fun fixSignSwitchStatus(): Boolean = signSwitchStatus != "LOCK"
}
