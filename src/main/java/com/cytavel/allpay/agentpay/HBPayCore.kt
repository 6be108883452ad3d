/*
 * Builds an AggregateData payment request from the caller's arguments or model, hands it to a new
 * HBAllPayManagerKt and starts payment there. Every entry point fills the request, adds area and
 * city codes from InitDataHolder's location info, sets aggregateData and a wrapping result
 * listener on the manager, and only then calls startPay. The three sign-based entries reject any
 * signChannel other than "alipay" with code 5000 before building anything. payWithoutUI also
 * passes a PayTypeBean to the manager and reports a malformed amount through the listener instead
 * of throwing.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel

/**
 * 普通标准收银台调用入口
 */
object HBPayCore {

    /**
     * Fixes actionOrigin to "StandardCashier" and always marks the request as pay-and-granted on
     * channel "102".
     */
    @Deprecated("过时")
    @JvmStatic
    fun payAggregate(
        context: Activity,
        businessType: String,
        signChannel: String,
        creditModel: String,
        payMoney: String,
        payList: List<OrderInfoBean>,
        listener: AggregateResultListener
    ) {
        // The comparison is case-sensitive, so "Alipay" is rejected here as well.
        if (signChannel != "alipay") {
            listener.onFail(5000, "暂不支持该签约渠道")
            return
        }
        val data = AggregateData()
        data.businessType = businessType
        data.signChannel = signChannel
        data.creditModel = creditModel
        data.actionOrigin = "StandardCashier"
        data.amount = payMoney.toDouble()
        data.channel = "102"
        data.ordersData = payList
        data.setPayAndGranted(true)

        // If no config or location info is set, both codes stay null.
        data.adCode = InitDataHolder.allPayConfig?.locationInfo?.getAdCode()
        data.cityCode = InitDataHolder.allPayConfig?.locationInfo?.getCityCode()

        val manager = HBAllPayManagerKt(context)
        manager.aggregateData = data
        manager.aggregateListener = (object : AggregateResultListener {
            override fun onFail(code: Int, msg: String?) {
                // Only code -1999 is kept from the caller: its non-blank message is shown as a
                // toast, and neither onFail nor onSuccess reaches the caller for that failure.
                // Every other code is forwarded as is.
                if (code != -1999) {
                    listener.onFail(code, msg)
                } else {
                    msg?.takeIf { it.isNotBlank() }?.let {
                        InitDataHolder.allPayConfig?.toastMsgListener?.showToast(it)
                    }
                }
            }

            override fun onSuccess() {
                listener.onSuccess()
            }
        })

        // Must come after aggregateData and aggregateListener are set, because the manager reads
        // them when payment starts.
        manager.startPay()
    }

    /**
     * Differs from payAggregate in two ways: actionOrigin comes from the model, and every failure
     * code, -1999 included, is forwarded unchanged.
     */
    @Deprecated("使用 payWithSign 传入PayWithSignModelV2")
    @JvmStatic
    fun payWithSign(
        context: Activity,
        payWithSignModel: PayWithSignModel,
        listener: AggregateResultListener
    ) {
        if (payWithSignModel.signChannel != "alipay") {
            listener.onFail(5000, "暂不支持该签约渠道")
            return
        }
        val data = AggregateData()
        data.businessType = payWithSignModel.businessType
        data.signChannel = payWithSignModel.signChannel
        data.creditModel = payWithSignModel.creditModel
        data.amount = payWithSignModel.payMoney.toDouble()
        data.channel = "102"
        data.ordersData = payWithSignModel.payList
        data.setPayAndGranted(true)
        data.actionOrigin = payWithSignModel.actionOrigin

        data.adCode = InitDataHolder.allPayConfig?.locationInfo?.getAdCode()
        data.cityCode = InitDataHolder.allPayConfig?.locationInfo?.getCityCode()

        val manager = HBAllPayManagerKt(context)
        manager.aggregateData = data
        manager.aggregateListener = (object : AggregateResultListener {
            override fun onFail(code: Int, msg: String?) {
                listener.onFail(code, msg)
            }

            override fun onSuccess() {
                listener.onSuccess()
            }
        })

        manager.startPay()
    }

    /**
     * Same flow as the older payWithSign, but the orders come from the model's orders field and
     * periodRuleParams is copied onto the request.
     */
    @JvmStatic
    fun payWithSign(
        context: Activity,
        payWithSignModel: PayWithSignModelV2,
        listener: AggregateResultListener
    ) {
        if (payWithSignModel.signChannel != "alipay") {
            listener.onFail(5000, "暂不支持该签约渠道")
            return
        }
        val data = AggregateData()
        data.businessType = payWithSignModel.businessType
        data.signChannel = payWithSignModel.signChannel
        data.creditModel = payWithSignModel.creditModel
        // A null amount becomes 0.0; a non-null but non-numeric amount still throws.
        data.amount = payWithSignModel.amount?.toDouble() ?: 0.0
        data.channel = "102"
        data.ordersData = payWithSignModel.orders
        data.setPayAndGranted(true)
        data.actionOrigin = payWithSignModel.actionOrigin

        data.adCode = InitDataHolder.allPayConfig?.locationInfo?.getAdCode()
        data.cityCode = InitDataHolder.allPayConfig?.locationInfo?.getCityCode()

        data.periodRuleParams = payWithSignModel.periodRuleParams

        val manager = HBAllPayManagerKt(context)
        manager.aggregateData = data
        manager.aggregateListener = (object : AggregateResultListener {
            override fun onFail(code: Int, msg: String?) {
                listener.onFail(code, msg)
            }

            override fun onSuccess() {
                listener.onSuccess()
            }
        })

        manager.startPay()
    }

    /**
     * 收银台无UI调用接口
     */
    @JvmStatic
    fun payWithoutUI(
        context: Activity,
        payWithoutUIModel: PayWithoutUIModel,
        listener: AggregateResultListener
    ) {
        // Unlike the sign-based entries, nothing checks signChannel here. The channel, the
        // pay-and-granted flag and the instalment fields all come from the model.
        val data = AggregateData()

        data.businessType = payWithoutUIModel.businessType
        data.businessLineCode = payWithoutUIModel.businessLineCode
        // A parse failure is reported through the listener and payment does not start.
        try {
            // For example, an amount of "12.5" gives 12.5, while "abc" reports 5000 and returns
            // before the manager is created.
            data.amount = payWithoutUIModel.amount.toDouble()
        } catch (e: Exception) {
            listener.onFail(5000, "支付金额格式错误")
            return
        }
        data.ordersData = payWithoutUIModel.orders
        data.channel = payWithoutUIModel.channel
        data.actionOrigin = "WithoutUICashier"
        data.setPayAndGranted(payWithoutUIModel.payAndGranted)
        data.fqNum = payWithoutUIModel.fqNum
        data.fqSellerPercent = payWithoutUIModel.fqSellerPercent
        data.payProjectGuid = payWithoutUIModel.payProjectGuid
        // frontPageId gets the same payProjectGuid value as payProjectGuid.
        data.frontPageId = payWithoutUIModel.payProjectGuid
        // A null creditModel falls back to "normal".
        data.creditModel = payWithoutUIModel.creditModel ?: "normal"
        data.signChannel = payWithoutUIModel.signChannel
        data.marketId = payWithoutUIModel.marketingActivityId
        data.hasBundleSaleInfo = "N"
        data.extension = payWithoutUIModel.extension
        // Only this entry point gives the manager a PayTypeBean; it carries the path, user name,
        // channel and indirect app id from the model.
        val payTypeBean = PayTypeBean()
        payTypeBean.path = payWithoutUIModel.path
        payTypeBean.userName = payWithoutUIModel.userName
        payTypeBean.channelCode = payWithoutUIModel.channel
        payTypeBean.indirectAppId = payWithoutUIModel.indirectAppId
        // Here a missing location becomes an empty string, where the other entries leave it null.
        data.adCode = InitDataHolder.allPayConfig?.locationInfo?.getAdCode() ?: ""
        data.cityCode = InitDataHolder.allPayConfig?.locationInfo?.getCityCode() ?: ""

        val manager = HBAllPayManagerKt(context)
        manager.payTypeBean = payTypeBean
        manager.aggregateData = data
        manager.aggregateListener = (object : AggregateResultListener {
            override fun onFail(code: Int, msg: String?) {
                listener.onFail(code, msg)
            }

            override fun onSuccess() {
                listener.onSuccess()
            }
        })

        manager.startPay()
    }
}
