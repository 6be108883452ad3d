/*
 * Connects a bridge service named "PetEC" to the mall's Taobao bind, auth, logout and link-jump
 * operations. doAction reads the "method" string, parses the inner "params" text with org.json to
 * get "origin" (default 1) and other fields, then calls TaoBaoService or BCManager. Each
 * asynchronous success or error is turned into a fastjson JSONObject and passed to callback.
 * Replies share one shape: a "success" boolean, "msg", and on failure an "errorCode" from
 * TaoBaoCodeType, plus "serviceCode" and "serviceMsg" when the callee reports a service code. An
 * exception thrown while parsing or starting a call is caught in its own branch and answered as a
 * failure.
 */
package com.pet.mall.taobao

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.service.model.MallBindInfo

@BifrostService(name = "PetEC")
class BifrostPetECService : BaseBiFrostPlugin() {

    /**
     * Entry point for every bridge call. callback may run later from the callees' own callbacks
     * rather than before this method returns. This method never reads tinyAppId or delegate.
     */
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate,
    ) {
        // Logs the full request, including any authUrl or url fields it carries.
        Log.i("BifrostPetECService", "doAction: ${params.toJSONString()}")
        // fastjson's getString gives null when "method" is absent, and null matches no branch. An
        // unrecognised method also falls through, so nothing is done.
        when(params.getString("method")) {
            "doBind" -> {
                try {
                    // The inner "params" value is read as text and parsed a second time with
                    // org.json, so the caller must send it as JSON text.
                    val cParams = params.getString("params")
                    // Parsing examples: '{"origin":2}' gives 2, '{}' gives 1, and a non-numeric
                    // origin such as "abc" also gives 1 through optInt's fallback. Malformed text
                    // makes the org.json constructor throw, and the catch below answers.
                    val origin = if (cParams.isNotNullOrEmpty()) {
                        org.json.JSONObject(cParams).optInt("origin", 1)
                    } else {
                        1
                    }

                    // Only origin 1 starts the login-and-bind flow. Any other value is answered
                    // with a failure.
                    if (origin == 1) {
                        TaoBaoService.loginAndBindTaobao(context, object : TaoBaoCallback {
                            override fun onSuccess() {
                                val result = JSONObject()
                                result["success"] = true
                                result["msg"] = "绑定成功"
                                callback(result)
                            }

                            // When serviceCode is non-null, the callee's message moves to
                            // "serviceMsg" and "msg" is replaced with a fixed message. For
                            // example, serviceCode 500 with msg "x" yields serviceCode 500,
                            // serviceMsg "x" and the fixed msg. Without a serviceCode, msg is
                            // passed through unchanged.
                            override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                                val result = JSONObject()
                                result["success"] = false
                                result["msg"] = msg
                                result["errorCode"] = errorCodeType.code
                                serviceCode?.let {
                                    result["serviceCode"] = it
                                    result["msg"] = "服务接口错误"
                                    result["serviceMsg"] = msg
                                }
                                callback(result)
                            }
                        })
                    } else {
                        val result = JSONObject()
                        result["success"] = false
                        result["msg"] = "不支持的授权源"
                        callback(result)
                    }
                } catch (_: Exception) {
                    // Covers parse failures and anything thrown synchronously by
                    // loginAndBindTaobao. This reply has no errorCode.
                    val result = JSONObject()
                    result["success"] = false
                    result["msg"] = "绑定失败"
                    callback(result)
                }
            }
            "getBindInfo" -> {
                try {
                    val cParams = params.getString("params")
                    val origin = if (cParams.isNotNullOrEmpty()) {
                        org.json.JSONObject(cParams).optInt("origin", 1)
                    } else {
                        1
                    }
                    // Unlike doBind and logout, any origin value is passed to BCManager here
                    // without a check.
                    BCManager.getBindInfo(origin, object : TaoBaoBindInfoCallback {
                        override fun onSuccess(mallBindInfo: MallBindInfo) {
                            val result = JSONObject()
                            result["success"] = true
                            // "isBind" carries mallBindInfo.status exactly as the model holds it.
                            result["isBind"] = mallBindInfo.status
                            callback(result)
                        }

                        // Uses the same serviceCode mapping as doBind's error handler.
                        override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                            val result = JSONObject()
                            result["success"] = false
                            result["msg"] = msg
                            result["errorCode"] = errorCodeType.code
                            serviceCode?.let {
                                result["serviceCode"] = it
                                result["msg"] = "服务接口错误"
                                result["serviceMsg"] = msg
                            }
                            callback(result)
                        }
                    })
                } catch (_: Exception) {
                    val result = JSONObject()
                    result["success"] = false
                    result["msg"] = "获取绑定信息失败"
                    callback(result)
                }
            }
            "logout" -> {
                try {
                    val cParams = params.getString("params")
                    val origin = if (cParams.isNotNullOrEmpty()) {
                        org.json.JSONObject(cParams).optInt("origin", 1)
                    } else {
                        1
                    }
                    // Logout runs only for origin 1. Other values get a failure.
                    if (origin == 1) {
                        // BCManager reports only a boolean, so a failed logout has no callee
                        // message and uses a fixed one instead.
                        BCManager.logout { success ->
                            if (success) {
                                val result = JSONObject()
                                result["success"] = true
                                result["msg"] = "退出成功"
                                callback(result)
                            } else {
                                val result = JSONObject()
                                result["success"] = false
                                result["msg"] = "退出失败"
                                result["errorCode"] = TaoBaoCodeType.LOGOUT_ERROR.code
                                callback(result)
                            }
                        }
                    } else {
                        // An unsupported origin gets the same LOGOUT_ERROR code as a failed
                        // logout, but a different message.
                        val result = JSONObject()
                        result["success"] = false
                        result["msg"] = "不支持的授权源"
                        result["errorCode"] = TaoBaoCodeType.LOGOUT_ERROR.code
                        callback(result)
                    }
                } catch (_: Exception) {
                    val result = JSONObject()
                    result["success"] = false
                    result["msg"] = "退出失败"
                    result["errorCode"] = TaoBaoCodeType.LOGOUT_ERROR.code
                    callback(result)
                }
            }
            "auth" -> {
                try {
                    val cParams = params.getString("params")
                    // When the inner params are null or empty, auth still runs with origin 1 and
                    // an empty authUrl.
                    var origin = 1
                    var authUrl = ""
                    if (cParams.isNotNullOrEmpty()) {
                        val jsonObject = org.json.JSONObject(cParams)
                        origin = jsonObject.optInt("origin", 1)
                        authUrl = jsonObject.optString("authUrl", "")
                    }
                    // Any origin and authUrl are forwarded to BCManager.auth, which decides how to
                    // handle them.
                    BCManager.auth(context, origin, authUrl, object : BCAuthCallback {
                        override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                            val result = JSONObject()
                            result["success"] = true
                            result["msg"] = "授权成功"
                            // The token, openId and expireTime strings are sent back to the bridge
                            // caller unchanged.
                            result["accessToken"] = accessToken
                            result["openId"] = openId
                            result["expireTime"] = expireTime
                            callback(result)
                        }

                        // BCAuthCallback's error carries only a message, so every auth failure is
                        // reported with AUTH_ERROR.
                        override fun onError(msg: String) {
                            val result = JSONObject()
                            result["success"] = false
                            result["msg"] = msg
                            result["errorCode"] = TaoBaoCodeType.AUTH_ERROR.code
                            callback(result)
                        }
                    })
                } catch (_: Exception) {
                    val result = JSONObject()
                    result["success"] = false
                    result["msg"] = "授权失败"
                    result["errorCode"] = TaoBaoCodeType.AUTH_ERROR.code
                    callback(result)
                }
            }
            "jumpByUrl" -> {
                try {
                    // Unlike the other branches, there is no empty check here. A missing or
                    // malformed "params" makes the constructor throw, and the catch answers with
                    // JUMP_ERROR.
                    val jsonObject = org.json.JSONObject(params.getString("params"))
                    //淘宝外链
                    val url = jsonObject.optString("url", "")
                    //微信外链
                    val wxUrl = jsonObject.optString("wx_url", "")
                    // The origin for the jump comes from the same inner JSON as the url fields.
                    val origin = jsonObject.optInt("origin", 1)
                    // Besides url, wxUrl and origin, the whole parsed object is forwarded, so
                    // BCManager.jumpByUrlNew can read further fields from it.
                    BCManager.jumpByUrlNew(context, origin, url, wxUrl, jsonObject, object : TaoBaoCallback {
                        override fun onSuccess() {
                            val result = JSONObject()
                            result["success"] = true
                            result["msg"] = "跳转成功"
                            callback(result)
                        }

                        // Uses the same serviceCode mapping as doBind's error handler.
                        override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                            val result = JSONObject()
                            result["success"] = false
                            result["msg"] = msg
                            result["errorCode"] = errorCodeType.code
                            serviceCode?.let {
                                result["serviceCode"] = it
                                result["msg"] = "服务接口错误"
                                result["serviceMsg"] = msg
                            }
                            callback(result)
                        }
                    })
                } catch (_: Exception) {
                    // This catch answers the caller with a fixed
                    // jump-failure message whatever the cause was.
                    val result = JSONObject()
                    result["success"] = false
                    result["msg"] = "跳转失败"
                    result["errorCode"] = TaoBaoCodeType.JUMP_ERROR.code
                    callback(result)
                }
            }
            "jumpAppMarket" -> {
                try {
                    // Builds a store-details URI for this host app's own package name, taken from
                    // context.packageName.
                    val uri: Uri = Uri.parse("market://details?id=${context.packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Starts the store activity in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // A missing handler for market: URIs makes startActivity throw. The empty
                    // catch below absorbs any such exception.
                    context.startActivity(intent)
                } catch (_: Exception) {
                }
            }
        }
    }

    override fun onFinalized() {

    }

    override fun onInitialized() {

    }

}
