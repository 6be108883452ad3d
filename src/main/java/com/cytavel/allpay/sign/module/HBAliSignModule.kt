/*
 * Runs the Alipay SDK's OpenAuthTask deduct-sign flow. startChannelSign parses the request into
 * signContract, then launches the SDK with the scene string as sign_params and the app scheme from
 * InitDataHolder. The SDK callback goes to handleAliResult, which reads the returned bundle and
 * reports success or failure to the listener and to tracking. Separately, resumeSign runs the base
 * class's delayed server query for the stored contract.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Bundle
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.allpay.utils.JsonUtils
import org.json.JSONObject

class HBAliSignModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Stays null until startChannelSign sets it. resumeSign and trackAliResult both depend on it.
     */
    var signContract: SignContractBean? = null
    override fun startChannelSign(originRequest: String) {
        signContract = JsonUtils.fromJson(originRequest, SignContractBean::class.java)
        launchAliSign(scene)
    }

    override fun resumeSign() {
        super.resumeSign()
        // Without a parsed contract there is nothing to query, so the listener gets UNKNOWN_ERROR
        // right away.
        if (signContract != null) {
            checkSignResult(signContract!!)
        } else {
            //发生了未知错误，返回错误类型
            signResultListener?.onFail(
                HBSignErrorType.UNKNOWN_ERROR.errorCode,
                HBSignErrorType.UNKNOWN_ERROR.errorMsg
            )
        }
    }

    private fun launchAliSign(scheme: String) {
        val params = LinkedHashMap<String, String>()
        // The scene field, not originRequest, is sent as the sign parameters.
        params["sign_params"] = scheme
        // This shadows the parameter. From here on, scheme is the configured app scheme, or an
        // empty string when no config is loaded.
        val scheme = getScheme()
        val authTask = OpenAuthTask(activity)
        // The SDK callback is routed to the static handleAliResult with this module passed in
        // explicitly. The final false is passed straight through to the SDK.
        authTask.execute(
            scheme,
            OpenAuthTask.BizType.Deduct,
            params,
            { code, msg, result ->
                handleAliResult(
                    this,
                    code,
                    msg,
                    result
                )
            },
            false
        )
    }

    private fun getScheme(): String {
        return InitDataHolder.allPayConfig?.schemePayConfig?.scheme ?: ""
    }

    //签约结果ubt
    private fun trackAliResult(
        code: Int?, msg: String?
    ) {
        // Converts to the tracking resultCode: null means success and gives 1, the USER_CANCEL
        // code gives 3, and every other code gives 0.
        val resultCode = when (code) {
            null -> 1 //null代表成功
            HBSignErrorType.USER_CANCEL.errorCode -> 3 //用户取消
            else -> 0 //其他错误都代表失败
        }

        // Nothing is tracked when no contract was parsed.
        signContract?.let {
            val resultBean = HBSignTrack.SignResultTrackBean().also { signBean ->
                signBean.resultCode = resultCode
                if (msg != null) {
                    signBean.failMsg = msg
                }
            }
            HBSignTrack.pfpResult(it, resultBean)
        }

    }

    private companion object {
        @JvmStatic
        private fun handleAliResult(
            module: HBAliSignModule,
            resultCode: Int,
            failText: String?,
            result: Bundle?
        ) {
            AllPayLogger.log("HBAliSignModule  failText=$failText", )
            // These defaults are used on every failure path unless the agreement response says
            // cancel. The SDK's failText is kept as the message when present.
            var code = HBSignErrorType.UNKNOWN_ERROR.errorCode
            var msg = failText ?: HBSignErrorType.UNKNOWN_ERROR.errorMsg


            when (resultCode) {
                // Only resultCode 9000 goes on to read the bundle. Any other SDK code fails
                // straight away.
                9000 -> {
                    if (result == null) {
                        module.signResultListener?.onFail(code, msg)
                        module.trackAliResult(code, msg)
                        return
                    }
                    // The bundle holds the agreement response as a JSON string, and its code field
                    // decides the outcome.
                    val response = result.getString("alipay_user_agreement_page_sign_response")
                    if (response.isNullOrEmpty()) {
                        module.signResultListener?.onFail(code, msg)
                        return
                    }
                    try {
                        val jsonObject = JSONObject(response)
                        val resultCodeStr = jsonObject.optString("code")
                        // A code of 10000 is success. A code of 60001 is mapped to USER_CANCEL, so
                        // tracking records 3. Any other code reports UNKNOWN_ERROR with the SDK
                        // text.
                        if ("10000".equals(resultCodeStr, ignoreCase = true)) {
                            module.signResultListener?.onSuccess()
                            module.trackAliResult(null, null)
                            return
                        } else if ("60001".equals(resultCodeStr, ignoreCase = true)) {
                            code = HBSignErrorType.USER_CANCEL.errorCode
                            msg = HBSignErrorType.USER_CANCEL.errorMsg
                        }
                        module.signResultListener?.onFail(code, msg)
                        module.trackAliResult(code, msg)
                    } catch (e: Exception) {
                        // If the response is not valid JSON, the exception is printed and the
                        // listener is not called.
                        e.printStackTrace()
                    }
                }
                else -> {
                    module.signResultListener?.onFail(code, msg)
                    module.trackAliResult(code, msg)
                }
            }
        }
    }
}
