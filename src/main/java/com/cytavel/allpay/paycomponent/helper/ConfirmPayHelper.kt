/*
 * Turns the cashier's checked channel and request into the data for the confirm step, then runs
 * the payment with it. buildConfirmParams fills an AggregateData. confirmPay hands it to
 * HBAllPayManagerKt, which reports the server-confirmed payment through onConfirmed and the
 * outcome through onSuccess or onFail. Each confirmPay call creates its own manager.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import com.cytavel.allpay.agentpay.HBAllPayManagerKt
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.AgentArearCallBackListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/** Pays the cashier's orders through the chosen channel (confirmed with the server first). */
object ConfirmPayHelper {
    fun buildConfirmParams(
        channelCode: String,
        isAgreement: Boolean,
        marketingId: String?,
        marketingType: String?,
        checkedItem: PayTypeBean,
        composeChannel: PayTypeBean?,
        payProjectGuid: String,
        request: StandardCashierRequest
    ): AggregateData = AggregateData().apply {
        businessType = request.businessType
        actionOrigin = "StandardCashier"
        // An empty or unparsable payMoney becomes 0.0; for example "12.5" gives 12.5, but "" gives
        // 0.0.
        amount = request.payMoney?.toDoubleOrNull() ?: 0.0
        channel = channelCode
        ordersData = request.payList
        this.payProjectGuid = payProjectGuid
        marketId = marketingId
        // Takes the first selected instalment plan of the checked channel; if none is selected,
        // fqNum is null.
        fqNum = checkedItem.fqInfos?.firstOrNull { it.isSelected }?.fqNum
        // The compose channel is attached only while its combine switch is on; otherwise
        // composeInfo keeps its null default.
        if (composeChannel?.composePaySwitch == true) composeInfo = composeChannel
        // marketingType is put first, so a "marketingType" key in the checked channel's own
        // extension overrides it.
        extension = HashMap<String, Any>().also { ext ->
            marketingType?.let { ext["marketingType"] = it }
            checkedItem.extension?.let { ext.putAll(it) }
        }
        setPayAndGranted(isAgreement)
        adCode = InitDataHolder.allPayConfig?.locationInfo?.getAdCode()
        cityCode = InitDataHolder.allPayConfig?.locationInfo?.getCityCode()
    }

    fun confirmPay(
        activity: Activity,
        params: AggregateData,
        onSuccess: () -> Unit,
        onFail: (Int, String?) -> Unit,
        onConfirmed: (ComponentData) -> Unit
    ) {
        HBAllPayManagerKt(activity).apply {
            aggregateData = params
            aggregateListener = object : AggregateResultListener {
                override fun onSuccess() = onSuccess()

                override fun onFail(code: Int, msg: String?) = onFail(code, msg)
            }
            arearCallBackListener = object : AgentArearCallBackListener {
                override fun onLoadArear(componentData: ComponentData) = onConfirmed(componentData)
            }
        }.startPay()
    }
}
