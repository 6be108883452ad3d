/*
 * Checks that the Alipay app is installed. If it is missing, it fails through the listener with
 * ORDER_CREATE_ERROR's code and a not-installed message and returns false. Otherwise it opens the
 * scene URI.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.allpay.sign.model.ZMPayAfterUseError

/** Zhima pay-after-use is confirmed in the Alipay app: without it the sign fails at once. */
class HBZhiMaPayAfteUseSignModule(activity: Activity) : BaseSignModule(activity) {
    override fun canSign(): Boolean {
        if (activity.packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone") == null) {
            signResultListener?.onFail(ZMPayAfterUseError.ORDER_CREATE_ERROR.errorCode, "您的手机未安装支付宝")
            return false
        }
        return true
    }

    override fun startChannelSign(originRequest: String) {
        // setPackage limits the view intent to the Alipay app, so no other app can handle the
        // scene URI.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scene)).setPackage("com.eg.android.AlipayGphone"))
    }
}
