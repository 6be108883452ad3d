/*
 * Bridges calls from a web page to native Taobao sign-in, logout, account binding, bind-status
 * lookup and jumps into Taobao by code or by URL. Each annotated method takes a JsCallProto,
 * passes the work with the host activity to BCManager or TaoBaoService, and replies from the
 * callback through jsCallbackHandler. Every reply echoes the call's callbackId so the page can
 * pair it with its request. Success replies carry a small JSON payload. Failure replies carry JSON
 * with msg and a TaoBaoCodeType errorCode, plus a fixed message string. The class keeps no state
 * of its own between calls.
 */
package com.pet.mall.taobao

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.service.model.MallBindInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * Declares no fields of its own, so separate calls share only the inherited activity and
 * jsCallbackHandler.
 */
@HybridService(name = "AliBC")
class HybridMallTBService : BaseHybridService() {

    @HybridMethod
    fun taobaoAuth(jsCallProto: JsCallProto) {
        // The anonymous callback captures jsCallProto, so whichever branch fires replies to the
        // same callbackId.
        BCManager.authTaobao(activity, object : BCAuthCallback {
            override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                // The three values are copied in as strings, so expireTime reaches the page in
                // whatever format BCManager supplies.
                jsCallbackHandler.callbackOk(
                    JSONObject().apply {
                        put("accessToken", accessToken)
                        put("openId", openId)
                        put("expireTime", expireTime)
                    },
                    jsCallProto.callbackId
                )
            }

            override fun onError(msg: String) {
                jsCallbackHandler.callbackFail(
                    JSONObject().apply {
                        put("msg", msg)
                        // Every auth failure reports AUTH_ERROR whatever the cause, so the only
                        // detail the page gets is msg.
                        put("errorCode", TaoBaoCodeType.AUTH_ERROR.code)
                    },
                    "授权失败",
                    jsCallProto.callbackId
                )
            }
        })
    }

    @HybridMethod
    fun taobaoLogout(jsCallProto: JsCallProto) {
        // The lambda's Boolean chooses the reply: true sends success, false sends a failure tagged
        // LOGOUT_ERROR.
        BCManager.logout {
            if (it) {
                jsCallbackHandler.callbackOk(
                    JSONObject().apply { put("msg", "退出成功") },
                    jsCallProto.callbackId
                )
            } else {
                jsCallbackHandler.callbackFail(
                    JSONObject().apply {
                        put("msg", "登出失败")
                        put("errorCode", TaoBaoCodeType.LOGOUT_ERROR.code)
                    },
                    "登出失败",
                    jsCallProto.callbackId
                )
            }
        }
    }

    @HybridMethod
    fun taobaoBind(jsCallProto: JsCallProto) {
        // Binding and its outcome are left to TaoBaoService; this method only turns the callback
        // into a page reply.
        TaoBaoService.loginAndBindTaobao(activity, object : TaoBaoCallback {
            override fun onSuccess() {
                jsCallbackHandler.callbackOk(
                    JSONObject().apply { put("msg", "绑定成功") },
                    jsCallProto.callbackId
                )
            }

            override fun onError(
                errorCodeType: TaoBaoCodeType,
                msg: String,
                serviceCode: Int?
            ) {
                jsCallbackHandler.callbackFail(
                    JSONObject().apply {
                        put("msg", msg)
                        put("errorCode", errorCodeType.code)
                        // A non-null serviceCode swaps the texts around. The msg written just
                        // above is overwritten with a fixed text, and the original text moves to
                        // serviceMsg. For example, msg "timeout" with serviceCode 500 yields
                        // serviceCode 500, serviceMsg "timeout", the fixed msg, and errorCode
                        // still errorCodeType.code. This relies on the put order, because the
                        // later put replaces the earlier msg.
                        if (serviceCode != null) {
                            put("serviceCode", serviceCode)
                            put("msg", "服务接口错误")
                            put("serviceMsg", msg)
                        }
                    },
                    "绑定失败",
                    jsCallProto.callbackId
                )
            }

        })
    }

    @HybridMethod
    fun taobaoBindInfo(jsCallProto: JsCallProto) {
        TaoBaoService.bindInfo(object : TaoBaoBindInfoCallback {
            override fun onSuccess(mallBindInfo: MallBindInfo) {
                // status is forwarded unchanged under isBind, so the page sees whatever type
                // MallBindInfo.status has.
                jsCallbackHandler.callbackOk(
                    JSONObject().apply { put("isBind", mallBindInfo.status) },
                    jsCallProto.callbackId
                )
            }

            override fun onError(
                errorCodeType: TaoBaoCodeType,
                msg: String,
                serviceCode: Int?
            ) {
                jsCallbackHandler.callbackFail(
                    JSONObject().apply {
                        put("msg", msg)
                        put("errorCode", errorCodeType.code)
                        // This applies the same serviceCode rewrite as taobaoBind, and sends the
                        // same failure message string as binding.
                        if (serviceCode != null) {
                            put("serviceCode", serviceCode)
                            put("msg", "服务接口错误")
                            put("serviceMsg", msg)
                        }
                    },
                    "绑定失败",
                    jsCallProto.callbackId
                )
            }
        })
    }

    @HybridMethod
    @Throws(JSONException::class)
    fun taobaoJumpByCode(jsCallProto: JsCallProto) {
        try {
            // model must be a JSON object string. If parsing fails, the catch below answers with
            // JUMP_ERROR, so the declared JSONException never leaves this method.
            val jsObj = JSONObject(jsCallProto.model)
            // A missing code key becomes an empty string instead of failing here, and the whole
            // parsed object is passed along too.
            TaoBaoService.jumpToTBByCode(
                activity,
                jsObj.optString("code", ""),
                jsObj,
                object : TaoBaoCallback {
                    override fun onSuccess() {
                        jsCallbackHandler.callbackOk(
                            JSONObject().apply { put("msg", "跳转成功") },
                            jsCallProto.callbackId
                        )
                    }

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        jsCallbackHandler.callbackFail(
                            JSONObject().apply {
                                put("msg", msg)
                                put("errorCode", errorCodeType.code)
                                // This uses the same serviceCode rewrite as taobaoBind: the fixed
                                // msg replaces the original, which moves to serviceMsg.
                                if (serviceCode != null) {
                                    put("serviceCode", serviceCode)
                                    put("msg", "服务接口错误")
                                    put("serviceMsg", msg)
                                }
                            },
                            "跳转失败",
                            jsCallProto.callbackId
                        )
                    }
                }
            )
        } catch (e: Exception) {
            // Catches anything thrown during parsing or during the jumpToTBByCode call itself and
            // sends a fixed JUMP_ERROR payload; the exception's own message is dropped.
            jsCallbackHandler.callbackFail(
                JSONObject().apply {
                    put("msg", "跳转失败")
                    put("errorCode", TaoBaoCodeType.JUMP_ERROR.code)
                },
                "跳转失败",
                jsCallProto.callbackId
            )
        }


    }

    @HybridMethod
    @Throws(JSONException::class)
    fun taobaoJumpByUrl(jsCallProto: JsCallProto) {

        try {
            val jsObj = JSONObject(jsCallProto.model)
            // Mirrors taobaoJumpByCode but reads the url key; an absent url is passed on as an
            // empty string.
            TaoBaoService.jumpToTBByUrl(
                activity,
                jsObj.optString("url", ""),
                jsObj,
                object : TaoBaoCallback {
                    override fun onSuccess() {
                        jsCallbackHandler.callbackOk(
                            JSONObject().apply { put("msg", "跳转成功") },
                            jsCallProto.callbackId
                        )
                    }

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        jsCallbackHandler.callbackFail(
                            JSONObject().apply {
                                put("msg", msg)
                                put("errorCode", errorCodeType.code)
                                // A non-null serviceCode again moves the original msg to
                                // serviceMsg and puts the fixed text in msg.
                                if (serviceCode != null) {
                                    put("serviceCode", serviceCode)
                                    put("msg", "服务接口错误")
                                    put("serviceMsg", msg)
                                }
                            },
                            "跳转失败",
                            jsCallProto.callbackId
                        )
                    }
                }
            )
        } catch (e: Exception) {
            // This is the same fallback as taobaoJumpByCode: any exception raised before or during
            // the jump call gets a fixed JUMP_ERROR reply.
            jsCallbackHandler.callbackFail(
                JSONObject().apply {
                    put("msg", "跳转失败")
                    put("errorCode", TaoBaoCodeType.JUMP_ERROR.code)
                },
                "跳转失败",
                jsCallProto.callbackId
            )

        }
    }
}
