package com.cytavel.allpay

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.agentpay.HBPayCore
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel

/** The pay module's entry: settings once, then payments; each listener hears one result. */
object HelloAllPay {

    @JvmStatic
    fun init(context: Context, config: AllPayConfig) {
        InitDataHolder.context = context.applicationContext
        InitDataHolder.allPayConfig = config
    }

    /** Pays the orders through the channel the server confirms for them. */
    @JvmStatic
    fun pay(activity: Activity, model: AllPayCoreModel, listener: AggregateResultListener) {
        val payModel = PayWithoutUIModel().apply {
            businessType = model.businessType
            businessLineCode = model.businessScene
            amount = model.payMoney ?: "0"
            orders = model.orderInfoBean
        }
        HBPayCore.payWithoutUI(activity, payModel, listener)
    }

    /** Pays and signs the withholding contract (Alipay only). */
    @JvmStatic
    fun payWithSign(activity: Activity, model: PayWithSignModelV2, listener: AggregateResultListener) =
        HBPayCore.payWithSign(activity, model, listener)
}
