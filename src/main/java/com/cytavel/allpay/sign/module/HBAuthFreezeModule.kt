/*
 * Runs the Alipay SDK PayTask for a pre-authorisation freeze and reports the outcome.
 * startChannelSign parses the request into freezeModel, then calls payV2 with the scene string on
 * a new background thread. The result map is posted to MyHandler, which maps resultStatus to
 * notifySuccess or notifyFailure. Each notify call clears signResultListener, so later results
 * reach nobody, and records the outcome through trackFreezeResult.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.ZMFreezeError
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.JsonUtils

class HBAuthFreezeModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Used only for tracking. While it is null, trackFreezeResult records nothing.
     */
    private var freezeModel: FreezeModel? = null

    /**
     * MyHandler uses the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds this module. That thread must have a looper.
     */
    private val resultHandler = MyHandler(this)

    override fun startChannelSign(originRequest: String) {
        freezeModel = JsonUtils.fromJson(originRequest, FreezeModel::class.java)
        Thread {
            val alipay = PayTask(activity)
            // Blocks this worker thread until the SDK returns the result map.
            val payResult: Map<String, String> = alipay.payV2(scene, true)
            val msg = Message()
            msg.what = MSG_PAY_RESULT
            msg.obj = payResult
            resultHandler.sendMessage(msg)
        }.start()
    }

    private fun notifySuccess() {
        signResultListener?.onSuccess()
        signResultListener = null //回了Success后就生命阶段结束
        trackFreezeResult(null, null)
    }

    private fun notifyFailure(code: Int, msg: String?) {
        signResultListener?.onFail(code, msg)
        signResultListener = null //回了fail后就生命阶段结束
        trackFreezeResult(code, msg)
    }

    class MyHandler(model: HBAuthFreezeModule) : Handler() {

        private val freezeModule = model

        override fun handleMessage(msg: Message) {
            val what = msg.what
            when (what) {
                MSG_PAY_RESULT -> {
                    val payResult =
                        msg.obj as? Map<*, *>
                    // A missing map or a non-String status falls to the else branch and reports
                    // UNKNOWN_ERROR.
                    val resultStatus = payResult?.get("resultStatus") as? String
                    when {
                        // Status 9000 is success, 6001 is user cancel, and anything else is an
                        // unknown error.
                        resultStatus == "9000" -> freezeModule.notifySuccess()
                        resultStatus == "6001" -> freezeModule.notifyFailure(
                            ZMFreezeError.USER_CANCEL.errorCode,
                            ZMFreezeError.USER_CANCEL.errorMsg
                        )
                        else -> freezeModule.notifyFailure(
                            ZMFreezeError.UNKNOWN_ERROR.errorCode,
                            ZMFreezeError.UNKNOWN_ERROR.errorMsg
                        )
                    }
                }
                else -> {
                }
            }
        }
    }

    //授权结果
    private fun trackFreezeResult(
        code: Int?, msg: String?
    ) {
        // Tracking code: null (success) gives 1, ZMFreezeError.USER_CANCEL gives 3, and everything
        // else gives 0.
        val resultCode = when (code) {
            null -> 1 //null代表成功
            ZMFreezeError.USER_CANCEL.errorCode -> 3 //用户取消
            else -> 0 //其他错误都代表失败
        }

        freezeModel?.let {
            val resultBean = HBSignTrack.SignResultTrackBean().also { signBean ->
                signBean.resultCode = resultCode
                if (msg != null) {
                    signBean.failMsg = msg
                }
            }
            // Recorded through authFreezeResult with the freeze model rather than a sign contract.
            HBSignTrack.authFreezeResult(it, resultBean)
        }


    }

    companion object {
        private const val MSG_PAY_RESULT = 1
    }
}
