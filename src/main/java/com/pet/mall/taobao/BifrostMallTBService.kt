/*
 * Bridges calls from a tiny app to the Taobao login, bind, jump and logout features, registered
 * with the bridge under the service name "AliBC". doAction reads a "method" string from params and
 * hands the work to BCManager or TaoBaoService. It turns each success or error callback from those
 * services into a fastjson JSONObject with a boolean "success" and then passes it to the bridge
 * callback. Errors add an "errorCode" taken from TaoBaoCodeType. Errors that carry a serviceCode
 * also get the generic text "服务接口错误" in msg, with the original message moved to "serviceMsg".
 */
package com.pet.mall.taobao

import android.app.Activity
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.service.model.MallBindInfo

@BifrostService(name = "AliBC")
class BifrostMallTBService : BaseBiFrostPlugin() {

    /**
     * The result is never returned. It reaches the tiny app only through callback, which is called
     * from inside the service handlers below.
     */
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        Log.i("BifrostMallTBService", "doAction: ${params.toJSONString()}")
        // getString gives null when "method" is missing. Null and unknown names match no branch,
        // because the when has no else, so the callback is never called for them.
        val method = params.getString("method")
        when (method) {
            "taobaoAuth" -> {
                // 淘宝登录
                BCManager.authTaobao(context, object : BCAuthCallback {
                    // The three auth values are forwarded unchanged as strings under keys of the
                    // same names.
                    override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                        val result = JSONObject()
                        result["success"] = true
                        result["msg"] = "授权成功"
                        result["accessToken"] = accessToken
                        result["openId"] = openId
                        result["expireTime"] = expireTime
                        callback(result)
                    }

                    override fun onError(msg: String) {
                        val result = JSONObject()
                        result["success"] = false
                        result["msg"] = msg
                        // Every authorization failure maps to AUTH_ERROR, whatever the cause, and
                        // msg keeps the text given by BCManager.
                        result["errorCode"] = TaoBaoCodeType.AUTH_ERROR.code
                        callback(result)
                    }
                })
            }

            "taobaoBind" -> {
                // 淘宝登录和绑定
                TaoBaoService.loginAndBindTaobao(context, object : TaoBaoCallback {
                    override fun onSuccess() {
                        val result = JSONObject()
                        result["success"] = true
                        result["msg"] = "绑定成功"
                        callback(result)
                    }

                    // A non-null serviceCode marks a failure reported by the backend. For example,
                    // serviceCode 1001 with msg "x" produces msg "服务接口错误", serviceMsg "x" and
                    // serviceCode 1001.
                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        val result = JSONObject()
                        result["success"] = false
                        result["msg"] = msg
                        result["errorCode"] = errorCodeType.code
                        if (serviceCode != null) {
                            result["serviceCode"] = serviceCode
                            // This overwrites the msg set above, so it must stay after that
                            // assignment or the generic text would be lost.
                            result["msg"] = "服务接口错误"
                            result["serviceMsg"] = msg
                        }
                        callback(result)

                    }

                })
            }

            "taobaoBindInfo" -> {
                // Unlike the other branches, this one needs no Activity, since it only queries the
                // bind state.
                TaoBaoService.bindInfo(object : TaoBaoBindInfoCallback {
                    override fun onSuccess(mallBindInfo: MallBindInfo) {
                        val result = JSONObject()
                        result["success"] = true
                        // The reply carries "isBind" taken straight from status and sets no msg on
                        // success.
                        result["isBind"] = mallBindInfo.status
                        callback(result)
                    }

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        val result = JSONObject()
                        result["success"] = false
                        result["msg"] = msg
                        result["errorCode"] = errorCodeType.code
                        // The serviceCode handling here matches the bind branch, so callers can
                        // parse every error reply the same way.
                        if (serviceCode != null) {
                            result["serviceCode"] = serviceCode
                            result["msg"] = "服务接口错误"
                            result["serviceMsg"] = msg
                        }
                        callback(result)
                    }

                })
            }

            "taobaoJumpByCode" -> {
                // 根据代码跳转淘宝
                try {
                    // The "params" value must be a JSON object string. A missing or malformed
                    // value throws, and the catch below reports it.
                    val jsonResponse = org.json.JSONObject(params.getString("params"));
                    // A missing "code" turns into an empty string and is still passed on, so
                    // checking it is left to TaoBaoService.
                    val code = jsonResponse.optString("code", "")
                    // The whole parsed object is passed along as well, so the service can read any
                    // extra fields besides code.
                    TaoBaoService.jumpToTBByCode(context, code, jsonResponse, object : TaoBaoCallback {
                        override fun onSuccess() {
                            val result = JSONObject()
                            result["success"] = true
                            result["msg"] = "跳转成功"
                            callback(result)
                        }

                        override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                            val result = JSONObject()
                            result["success"] = false
                            result["msg"] = msg
                            result["errorCode"] = errorCodeType.code
                            if (serviceCode != null) {
                                result["serviceCode"] = serviceCode
                                result["msg"] = "服务接口错误"
                                result["serviceMsg"] = msg
                            }
                            callback(result)
                        }

                    })
                } catch (e: Exception) {
                    val result = JSONObject()
                    result["success"] = false
                    result["msg"] = "跳转失败"
                    result["errorCode"] = TaoBaoCodeType.JUMP_ERROR.code
                    callback(result)

                }

            }

            "taobaoJumpByUrl" -> {
                // 根据链接跳转淘宝
                try {
                    val jsonResponse = org.json.JSONObject(params.getString("params"));
                    // A missing "url" becomes an empty string. As in the code branch, the full
                    // parsed object goes along with it.
                    val url = jsonResponse.optString("url", "")
                    TaoBaoService.jumpToTBByUrl(context, url, jsonResponse, object : TaoBaoCallback {
                        override fun onSuccess() {
                            val result = JSONObject()
                            result["success"] = true
                            result["msg"] = "跳转成功"
                            callback(result)
                        }

                        override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                            val result = JSONObject()
                            result["success"] = false
                            result["msg"] = msg
                            result["errorCode"] = errorCodeType.code
                            // When serviceCode is present, the caller gets msg "服务接口错误" and the
                            // original text under serviceMsg.
                            if (serviceCode != null) {
                                result["serviceCode"] = serviceCode
                                result["msg"] = "服务接口错误"
                                result["serviceMsg"] = msg
                            }
                            callback(result)
                        }

                    })
                } catch (e: Exception) {
                    val result = JSONObject()
                    result["success"] = false
                    result["msg"] = "跳转失败"
                    result["errorCode"] = TaoBaoCodeType.JUMP_ERROR.code
                    callback(result)
                }

            }

            "taobaoLogout" -> {
                // 注销
                BCManager.logout { success ->
                    if (success) {
                        val result = JSONObject()
                        result["success"] = true
                        result["msg"] = "退出成功"
                        callback(result);
                    } else {
                        val result = JSONObject()
                        result["success"] = false
                        result["msg"] = "退出失败"
                        // LOGOUT_ERROR is sent only when success is false.
                        result["errorCode"] = TaoBaoCodeType.LOGOUT_ERROR.code
                        callback(result)
                    }
                }
            }
        }

    }

    /**
     * No setup happens here, since the plugin keeps no fields and starts each call fresh.
     */
    override fun onInitialized() {

    }

    /**
     * There is nothing to release, because every request's state lives only in its own callbacks.
     */
    override fun onFinalized() {
    }
}
