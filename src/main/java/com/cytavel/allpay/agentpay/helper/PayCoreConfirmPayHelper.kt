/*
 * Maps a payment's AggregateData field by field onto the CCbPayConfigRequest that
 * PayCoreNetService.confirmPay posts; only the version comes from elsewhere, from
 * PayDataHolder.sdkVersion.
 */
package com.cytavel.allpay.agentpay.helper

import android.app.Activity
import com.cytavel.allpay.init.PayDataHolder
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData

/** Builds the server confirm request of a payment. */
object PayCoreConfirmPayHelper {
    @JvmStatic
    fun buildConfirmPayRequest(activity: Activity, data: AggregateData) = CCbPayConfigRequest().apply {
        businessType = data.businessType
        businessLineCode = data.businessLineCode
        channel = data.channel
        // The amount goes out as text through toString(), so the server gets whatever form the
        // amount's type prints.
        amount = data.amount.toString()
        orders = data.ordersData
        signChannel = data.signChannel
        creditModel = data.creditModel
        // Taken from isPayAndGranted(), a method of the data rather than a plain field.
        payAndGranted = data.isPayAndGranted()
        actionOrigin = data.actionOrigin
        adCode = data.adCode
        cityCode = data.cityCode
        periodRuleParams = data.periodRuleParams
        fqNum = data.fqNum
        fqSellerPercent = data.fqSellerPercent
        payProjectGuid = data.payProjectGuid
        marketId = data.marketId
        extension = data.extension
        version = PayDataHolder.sdkVersion
    }
}
