package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * A channel paid in the wallet or bank app named by its package: without that app the payment
 * fails at once; with it, the app opens the server's pay link ("payUrl" of the confirmed
 * payment) and, when the user is back, the server is asked for the order's status.
 */
internal abstract class AppPayModule(activity: Activity, private val appPackage: String, private val appName: String) :
    BasePayModule(activity) {

    override fun isSupportPay(): Boolean {
        if (mActivity.packageManager.getLaunchIntentForPackage(appPackage) == null) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, "您的手机未安装$appName,请安装后继续支付！", true)
            return false
        }
        return super.isSupportPay()
    }

    override fun doPay(extras: Bundle) {
        componentData = extras.getSerializable("preOrderInfo") as? ComponentData
        val payUrl = componentData?.extra?.get("payUrl") as? String
        if (payUrl.isNullOrEmpty()) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
            return
        }
        registerLifecycle()
        mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)).setPackage(appPackage))
    }

    override fun onForeground() {
        val channel = getChannel()
        if (isOrderStatusFlag()) pollComposePayResult(null, channel, channel) else pollNormalPayResult(null, channel, channel)
    }
}
