/*
 * Exposes Taobao-related actions (authorize, log out, bind, query binding, open a link) to H5
 * pages as hybrid methods. Each method parses the call's model string as a JSON object and reads
 * origin, which defaults to 1, plus any other fields. It then hands off to BCManager or
 * TaoBaoService with an anonymous callback. That callback turns the outcome into a JSON reply sent
 * through jsCallbackHandler with the caller's callbackId, so each reply is tied to the JS call
 * that asked for it. Failures carry success=false and a msg, mostly with an errorCode from
 * TaoBaoCodeType, and a try/catch turns exceptions into a fixed failure reply.
 */
package com.pet.mall.taobao

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.service.model.MallBindInfo
import org.json.JSONObject

/**
 * 混合应用（Hybrid）服务
 * 
 * 提供 PetEC 相关的 Hybrid 方法，供 H5 页面调用
 */
@HybridService(name = "PetEC")
class HybridPetECService : BaseHybridService() {

    /**
     * 授权
     * 
     * 请求参数（JSON）：
     * - origin: Int - 授权源，默认 1
     * - authUrl: String - 授权地址，由H5页面传入
     * 
     * 返回结果（JSON）：
     * - success: Boolean - 是否成功
     * - msg: String - 消息
     * 
     * @param jsCallProto js调用参数
     */
    @HybridMethod
    fun auth(jsCallProto: JsCallProto) {
        try {
            // JSONObject throws if model is not JSON object text, which lands in the catch below
            // and yields the generic auth failure with errorCode 1002.
            val params = JSONObject(jsCallProto.model)
            // optInt falls back to 1 when origin is absent or not convertible to a number; a
            // numeric string such as "2" is coerced to 2.
            val origin = params.optInt("origin", 1)
            val authUrl = params.optString("authUrl", "")
            
            // The reply is sent from whichever callback BCManager invokes, not from this method's
            // return.
            BCManager.auth(
                activity,
                origin,
                authUrl,
                object : BCAuthCallback {
                    override fun onSuccess(
                        accessToken: String,
                        openId: String,
                        expireTime: String
                    ) {
                        // The page receives accessToken, openId and expireTime exactly as
                        // BCManager reported them, next to success and msg.
                        jsCallbackHandler.callbackOk(JSONObject().apply {
                            put("success", true)
                            put("msg", "授权成功")
                            put("accessToken", accessToken)
                            put("openId", openId)
                            put("expireTime", expireTime)
                        }, jsCallProto.callbackId)
                    }

                    override fun onError(msg: String) {
                        jsCallbackHandler.callbackFail(JSONObject().apply {
                            put("success", false)
                            put("msg", msg)
                            // The SDK's message is kept in msg, but errorCode is AUTH_ERROR (1002)
                            // whatever the cause.
                            put("errorCode", TaoBaoCodeType.AUTH_ERROR.code)
                        }, "授权失败", jsCallProto.callbackId)
                    }
                }
            )
        } catch (_: Exception) {
            jsCallbackHandler.callbackFail(JSONObject().apply {
                put("success", false)
                put("msg", "授权失败")
                put("errorCode", TaoBaoCodeType.AUTH_ERROR.code)
            }, "授权失败", jsCallProto.callbackId)
        }
    }

    /**
     * 退出登录
     * 
     * 请求参数（JSON）：
     * - origin: Int - 授权源，默认 1
     * 
     * 返回结果（JSON）：
     * - success: Boolean - 是否成功
     * - msg: String - 消息
     * 
     * @param jsCallProto js调用参数
     */
    @HybridMethod
    fun logout(jsCallProto: JsCallProto) {
        try {
            val params = JSONObject(jsCallProto.model)
            val origin = params.optInt("origin", 1)
            
            // 只有 origin=1 才支持退出登录
            if (origin == 1) {
                // BCManager reports only a Boolean, so both outcomes are mapped here; false yields
                // errorCode LOGOUT_ERROR (1005).
                BCManager.logout { success ->
                    if (success) {
                        jsCallbackHandler.callbackOk(JSONObject().apply {
                            put("success", true)
                            put("msg", "退出成功")
                        }, jsCallProto.callbackId)
                    } else {
                        jsCallbackHandler.callbackFail(JSONObject().apply {
                            put("success", false)
                            put("msg", "退出失败")
                            put("errorCode", TaoBaoCodeType.LOGOUT_ERROR.code)
                        }, "登出失败", jsCallProto.callbackId)
                    }
                }
            } else {
                // Any origin other than 1 is rejected without calling BCManager; for example,
                // origin=2 returns msg "不支持的授权源" with errorCode 1005.
                jsCallbackHandler.callbackFail(JSONObject().apply {
                    put("success", false)
                    put("msg", "不支持的授权源")
                    put("errorCode", TaoBaoCodeType.LOGOUT_ERROR.code)
                }, "登出失败", jsCallProto.callbackId)
            }
        } catch (_: Exception) {
            jsCallbackHandler.callbackFail(JSONObject().apply {
                put("success", false)
                put("msg", "退出失败")
                put("errorCode", TaoBaoCodeType.LOGOUT_ERROR.code)
            }, "登出失败", jsCallProto.callbackId)
        }
    }

    /**
     * 登录并绑定淘宝
     * 
     * 请求参数（JSON）：
     * - origin: Int - 授权源，默认 1
     * 
     * 返回结果（JSON）：
     * - success: Boolean - 是否成功
     * - msg: String - 消息
     * 
     * @param jsCallProto js调用参数
     */
    @HybridMethod
    fun doBind(jsCallProto: JsCallProto) {
        try {
            val params = JSONObject(jsCallProto.model)
            val origin = params.optInt("origin", 1)
            
            // 只有 origin=1 才支持绑定功能
            if (origin == 1) {
                // Binding goes through TaoBaoService rather than BCManager, and the reply waits
                // for its callback.
                TaoBaoService.loginAndBindTaobao(activity, object : TaoBaoCallback {
                    override fun onSuccess() {
                        jsCallbackHandler.callbackOk(JSONObject().apply {
                            put("success", true)
                            put("msg", "绑定成功")
                        }, jsCallProto.callbackId)
                    }

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        // When serviceCode is present, the backend text moves to serviceMsg and
                        // msg is overwritten with a fixed label. For example,
                        // onError(BACKEND_ERROR, "token invalid", 401) sends msg "服务接口错误",
                        // serviceMsg "token invalid", errorCode 1004 and serviceCode 401. Without
                        // serviceCode, only msg and errorCode are sent.
                        jsCallbackHandler.callbackFail(JSONObject().apply {
                            put("success", false)
                            put("msg", msg)
                            put("errorCode", errorCodeType.code)
                            serviceCode?.let {
                                put("serviceCode", it)
                                put("msg", "服务接口错误")
                                put("serviceMsg", msg)
                            }
                        }, "绑定失败", jsCallProto.callbackId)
                    }
                })
            } else {
                // Unlike logout, this rejection and the catch below carry no errorCode field, so
                // the page sees only success=false and msg.
                jsCallbackHandler.callbackFail(JSONObject().apply {
                    put("success", false)
                    put("msg", "不支持的授权源")
                }, "绑定失败", jsCallProto.callbackId)
            }
        } catch (_: Exception) {
            jsCallbackHandler.callbackFail(JSONObject().apply {
                put("success", false)
                put("msg", "绑定失败")
            }, "绑定失败", jsCallProto.callbackId)
        }
    }

    /**
     * 获取绑定结果
     * 
     * 请求参数（JSON）：
     * - origin: Int - 授权源，默认 1
     * 
     * 返回结果（JSON）：
     * - success: Boolean - 是否成功
     * - isBind: 绑定状态
     * 
     * @param jsCallProto js调用参数
     */
    @HybridMethod
    fun getBindInfo(jsCallProto: JsCallProto) {
        try {
            val params = JSONObject(jsCallProto.model)
            val origin = params.optInt("origin", 1)
            
            // origin is forwarded without the origin==1 check that logout and doBind apply, so
            // BCManager decides which origins it handles.
            BCManager.getBindInfo(origin, object : TaoBaoBindInfoCallback {
                override fun onSuccess(mallBindInfo: MallBindInfo) {
                    jsCallbackHandler.callbackOk(JSONObject().apply {
                        put("success", true)
                        // isBind carries MallBindInfo.status unchanged; its type and values come
                        // from that model.
                        put("isBind", mallBindInfo.status)
                    }, jsCallProto.callbackId)
                }

                override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                    // This uses the same serviceCode mapping as doBind: msg becomes "服务接口错误" and
                    // the original text goes to serviceMsg.
                    jsCallbackHandler.callbackFail(JSONObject().apply {
                        put("success", false)
                        put("msg", msg)
                        put("errorCode", errorCodeType.code)
                        serviceCode?.let {
                            put("serviceCode", it)
                            put("msg", "服务接口错误")
                            put("serviceMsg", msg)
                        }
                    }, "绑定失败", jsCallProto.callbackId)
                }
            })
        } catch (_: Exception) {
            jsCallbackHandler.callbackFail(JSONObject().apply {
                put("success", false)
                put("msg", "获取绑定信息失败")
            }, "绑定失败", jsCallProto.callbackId)
        }
    }

    /**
     * 根据URL跳转
     * 
     * 请求参数（JSON）：
     * - origin: Int - 授权源，默认 1
     * - url: String - 跳转链接
     * - wx_url: String - 微信跳转链接（可选）
     * 
     * 返回结果（JSON）：
     * - success: Boolean - 是否成功
     * - msg: String - 消息
     * 
     * @param jsCallProto js调用参数
     */
    @HybridMethod
    fun jumpByUrl(jsCallProto: JsCallProto) {
        try {
            val params = JSONObject(jsCallProto.model)
            val url = params.optString("url", "")
            val wxUrl = params.optString("wx_url", "")
            val origin = params.optInt("origin", 1)
            
            // 调用统一跳转方法
            BCManager.jumpByUrlNew(
                activity,
                origin,
                url,
                wxUrl,
                params,
                object : TaoBaoCallback {
                    override fun onSuccess() {
                        jsCallbackHandler.callbackOk(JSONObject().apply {
                            put("success", true)
                            put("msg", "跳转成功")
                        }, jsCallProto.callbackId)
                    }

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        // Without serviceCode, errorCode is whatever type BCManager reports, not
                        // necessarily JUMP_ERROR.
                        jsCallbackHandler.callbackFail(JSONObject().apply {
                            put("success", false)
                            put("msg", msg)
                            put("errorCode", errorCodeType.code)
                            serviceCode?.let {
                                put("serviceCode", it)
                                put("msg", "服务接口错误")
                                put("serviceMsg", msg)
                            }
                        }, "跳转失败", jsCallProto.callbackId)
                    }
                }
            )
            
        } catch (_: Exception) {
            // 异常情况，统一返回失败
            jsCallbackHandler.callbackFail(JSONObject().apply {
                // Only this catch path fixes errorCode to JUMP_ERROR (1003); callback failures use
                // the code BCManager supplies.
                put("success", false)
                put("msg", "跳转失败")
                put("errorCode", TaoBaoCodeType.JUMP_ERROR.code)
            }, "跳转失败", jsCallProto.callbackId)
        }
    }
}
