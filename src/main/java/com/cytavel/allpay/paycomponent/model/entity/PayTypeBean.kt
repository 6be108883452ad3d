package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * A pay channel; userName / indirectAppId name a WeChat / Alipay mini program that pays. In the
 * cashier it is also a row: its name and icon, whether it is checked, its discount (marketing)
 * texts alone and combined with the compose channel, its signing options, the balance it holds,
 * its sub-channels and instalment plans, and the row it folds back to (position).
 */
class PayTypeBean : Serializable {
    var channelCode: String? = null
    var path: String? = null
    var userName: String? = null
    var indirectAppId: String? = null
    var extension: HashMap<String, Any>? = null

    var channelName: String? = null
    var channelIcon: String? = null
    var isCheck: Boolean = false
    var isFold: Boolean = false
    var position: Int = 0
    var accountBalance: String? = null
    var isSubChannelShow: Boolean = false
    var subChannelList: List<PayTypeBean>? = null
    var fqInfos: List<FqInfo>? = null

    var activityDisplayText: String? = null
    var reducedAmount: String? = null
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var realAmount: String? = null

    var composePaySwitch: Boolean = false
    var composeActivityDisplayText: String? = null
    var composeReducedAmount: String? = null
    var composeMarketingActivityId: String? = null
    var composeMarketingType: String? = null
    var composeTotalRealAmount: String? = null

    var supportAgreement: Boolean = false
    var agreementChannelCode: String? = null
    var supportWxpayScore: Boolean = false
    var needGuidUseSettleBal: Boolean = false
    var guidUseSettleBalTitle: String? = null
    var guidUseSettleBalText: String? = null

    /** One instalment plan of a channel. */
    class FqInfo : Serializable {
        var fqNum: String? = null
        var isSelected: Boolean = false
    }

    fun isBalanceChannel(): Boolean =
        channelCode == PayTypeEnum.BALANCE_PAY.channelCode || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode

    /** Whether the balance covers the sum; an unreadable amount counts as not enough. */
    fun isBalanceEnough(payMoney: String?): Boolean {
        val balance = accountBalance?.toBigDecimalOrNull() ?: return false
        val money = payMoney?.toBigDecimalOrNull() ?: return false
        return balance >= money
    }
}
