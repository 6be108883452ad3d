/*
 * Runs Alipay's combined pay-and-sign order on a worker thread and hands the outcome to the view's
 * callback on the main thread. Only status "9000" counts as success. The view is closed after
 * either result.
 */
package com.cytavel.allpay.sign

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.base.PayAbstractPresenter

/** Pay and sign in one Alipay order: "9000" is success, anything else a failure. */
class SignAndGrantImpl(context: Context, private val view: SignAndGrantPresenter.View) :
    PayAbstractPresenter(context, view), SignAndGrantPresenter {

    /**
     * The context must be an Activity, or the cast throws. PayTask waits for the Alipay result, so
     * it runs on a new thread. The result is posted back through a main-looper Handler because the
     * callback and finish touch the UI.
     */
    override fun signAndGrant(signData: String?) {
        val activity = context as Activity
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = try {
                PayTask(activity).payV2(signData ?: "", true)
            } catch (e: Exception) {
                // A thrown exception becomes an empty map. The map has no "resultStatus", so it is
                // reported as failure -1001.
                emptyMap<String, String>()
            }
            main.post {
                if (result["resultStatus"] == "9000") {
                    view.callback?.onSuccess()
                } else {
                    view.callback?.onFailure(-1001, "支付并签约失败")
                }
                view.finish()
            }
        }.start()
    }

    override fun signWebUrl(signUrl: String?) {}

    override fun signWithoutPwd(signStr: String?) {}
}
