package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils

/**
 * WeChat pay-score signing happens in the WeChat app: without it the sign fails at once; back from
 * it, the server tells whether the contract was signed (as for Alipay).
 */
class HBWXSignModule(activity: Activity) : BaseSignModule(activity) {
    private var signContract: SignContractBean? = null

    override fun canSign(): Boolean {
        if (activity.packageManager.getLaunchIntentForPackage("com.tencent.mm") == null) {
            signResultListener?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, "您的手机未安装微信")
            return false
        }
        return true
    }

    override fun startChannelSign(originRequest: String) {
        signContract = JsonUtils.fromJson(originRequest, SignContractBean::class.java)
        activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(scene)).setPackage("com.tencent.mm"))
    }

    override fun resumeSign() {
        signContract?.let { checkSignResult(it) }
    }
}
