package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignErrorType

/** WeChat pay-score signing happens in the WeChat app: without it the sign fails at once. */
class HBWXSignModule(activity: Activity) : BaseSignModule(activity) {
    override fun canSign(): Boolean {
        if (activity.packageManager.getLaunchIntentForPackage("com.tencent.mm") == null) {
            signResultListener?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, "您的手机未安装微信")
            return false
        }
        return true
    }

    override fun startChannelSign(originRequest: String) {
        activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(scene)).setPackage("com.tencent.mm"))
    }
}
