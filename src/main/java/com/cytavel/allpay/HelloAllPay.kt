package com.cytavel.allpay

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.agentpay.HBPayCore
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.StandardCashierDialogHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2

/** The pay module's entry: settings once, then payments; each listener hears one result. */
object HelloAllPay {

    @JvmStatic
    fun init(context: Context, config: AllPayConfig) {
        InitDataHolder.context = context.applicationContext
        InitDataHolder.allPayConfig = config
    }

    /** Opens the standard cashier for the orders: the user picks the channel; the listener hears the result. */
    @JvmStatic
    fun pay(activity: Activity, model: AllPayCoreModel, listener: AggregateResultListener) {
        val request = StandardCashierRequest().apply {
            businessType = model.businessType
            payMoney = model.payMoney
            payList = model.orderInfoBean
        }
        StandardCashierDialogHelper(activity, request).setResultListener(listener).show()
    }

    /** Pays and signs the withholding contract (Alipay only). */
    @JvmStatic
    fun payWithSign(activity: Activity, model: PayWithSignModelV2, listener: AggregateResultListener) =
        HBPayCore.payWithSign(activity, model, listener)
}
