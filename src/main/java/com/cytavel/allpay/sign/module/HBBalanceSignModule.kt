/*
 * Drives balance signing through a web page. startChannelSign opens PaySchemeWebActivity with the
 * scene and registers a local broadcast receiver. A result can then arrive in two ways: a success
 * broadcast, or the polling that fetchSignResult starts when the page reports onFinish.
 * notifySuccess and notifyFailure clear signResultListener, so whichever path reports first is the
 * only one the listener hears. onDestroy unregisters the receiver.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.R
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.helper.GetBalanceSignResultHelper
import java.lang.ref.WeakReference

/**
 * 余额签约模块
 */
class HBBalanceSignModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Only the balance-sign success action triggers a report. Failures reach the listener through
     * polling alone.
     */
    private val signFinishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isActivityGone()) {
                return
            }
            if (intent?.action == "com.cytavel.pay.balance.sign.success") {
                notifySuccess()
            }
        }
    }

    override fun startChannelSign(originRequest: String) {
        PaySchemeWebActivity.start(
            activity,
            scene,
            callBack = object : PaySchemeWebActivity.CallBack {
                override fun onFinish() {
                    if (isActivityGone()) {
                        return
                    }
                    fetchSignResult()
                }
            }
        )
        // Registered after the page is started. A broadcast is only seen between this call and
        // onDestroy.
        registerReceiver2()
    }


    //签约拉起后，主动拉取签约结果
    private fun fetchSignResult() {
        val payConfig = InitDataHolder.allPayConfig
        val switchConfig = payConfig?.paySwitchConfig?.payWithSignHandler
        //配置的查询次数减1，默认5次
        val totalTimes = (switchConfig?.getSignResultQueryTimes() ?: 5) - 1
        // The helper holds the activity weakly. The first lambda handles success, and the second
        // receives an error code and message.
        val helper = GetBalanceSignResultHelper(WeakReference(activity), totalTimes)
        showLoading(activity.getString(R.string.all_pay_get_balance_sign_result_loading))
        helper.query(
            {
                // Results that arrive after the activity closes are dropped, and the loading
                // dialog is left as it is.
                if (isActivityGone()) {
                    return@query
                }
                dismissLoading()
                notifySuccess()
            }, { errorCode: Int, errorMsg: String ->
                if (isActivityGone()) {
                    return@query
                }
                dismissLoading()
                notifyFailure(errorCode, errorMsg)
            })
    }

    private fun registerReceiver2() {
        // Registration errors are printed and ignored, so the result then comes from polling only.
        try {
            val filter = IntentFilter()
            filter.addAction("com.cytavel.pay.balance.sign.success")
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(signFinishReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterReceiver2() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(signFinishReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        unregisterReceiver2()
    }

    private fun notifySuccess() {
        signResultListener?.onSuccess()
        // Cleared so that a later success, from either the broadcast or the poll, is not delivered
        // again.
        signResultListener = null
    }

    private fun notifyFailure(code: Int, msg: String?) {
        signResultListener?.onFail(code, msg)
        signResultListener = null
    }


}
