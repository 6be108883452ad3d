/*
 * Adapts one JS call to IJSBridgeProto. It exposes the call's JSON arguments and forwards context,
 * config, node lookup and posting to a weakly held bridge. success, error and methodResult each
 * answer through funcArg. Each posts to that JS object's queue, builds an argument array in its JS
 * context and calls the named function through the bridge's dispatchMethod, which checks the
 * context again. If funcArg is null, a warning is logged and nothing is sent. If the bridge has
 * been collected, the reply is dropped without a log.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.content.Context
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.ext.logWarn
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.cytavel.magiccube.v2.node.VNode
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 接口的默认实现
 */
class JSBridgeProtoImpl(
    private val funcName: String,
    private val args: JSONObject?,
    private val funcArg: IWKJSObject?,
    baseCardWKBridge: BaseCardWKBridge
) : IJSBridgeProto {

    // 使用弱引用持有桥。
    private val bridgeRef = WeakReference(baseCardWKBridge)

    override fun context(): Context? {
        return bridgeRef.get()?.getContext()
    }

    override fun config(): MagicConfig? {
        return bridgeRef.get()?.getConfig()
    }

    override fun findNode(name: String?): VNode? {
        return bridgeRef.get()?.findNode(name)
    }

    override fun postToCard(runnable: Runnable) {
        bridgeRef.get()?.postToCard(runnable)
    }

    /**
     * A missing bridge makes the comparison null != true, so the session counts as expired; only
     * an explicit true from isSessionValid counts as live.
     */
    override fun isSessionExpired(): Boolean {
        return bridgeRef.get()?.isSessionValid() != true
    }

    override fun getArgs(): JSONObject? {
        return args
    }

    override fun getBoolean(key: String): Boolean? {
        // org.json opt methods return defaults for missing keys (false, 0, empty string), so these
        // getters return null only when args itself is null.
        return args?.optBoolean(key)
    }

    override fun getInt(key: String): Int? {
        return args?.optInt(key)
    }

    override fun getString(key: String): String? {
        return args?.optString(key)
    }

    override fun success(data: JSONObject?) {
        // 回调指令
        val jsObject = funcArg ?: run {
            // With no callback object nothing can reach JS, so the reply is only logged.
            logWarn("$funcName() 没有接收 success 回调的有效参数!")
            return
        }
        jsObject.postTask {
            sendSuccess(jsObject, data, this@JSBridgeProtoImpl)
        }
    }

    private fun sendSuccess(
        jsObject: IWKJSObject,
        data: JSONObject?,
        impl: JSBridgeProtoImpl
    ) {
        val jsContext = jsObject.getContext()
        // A released JS context means the reply is discarded before any JS object is built.
        if (jsContext.isReleased) return

        val params = WKJSObject(jsContext)
        // Success always reports code 0 and msg "success"; JS receives one object such as {code:
        // 0, msg: "success", data: {...}}.
        params.setInt("code", 0)
        params.setString("msg", "success")
        // When data is null the data key is left out entirely rather than set to null.
        if (data != null) {
            params.setObject("data", WKJSObject(jsContext, data))
        }

        // The params object is the single argument of the JS success function.
        val jsArray = WKJSArray(jsContext).pushObject(params)
        val bridge = impl.bridgeRef.get()
        bridge?.dispatchMethod(jsObject, "success", jsArray)
    }

    override fun error(code: Int, msg: String, data: JSONObject?) {
        // 回调指令
        val jsObject = funcArg ?: run {
            logWarn("$funcName() 没有接收 error 回调的有效参数!")
            return
        }
        jsObject.postTask {
            sendError(jsObject, code, msg, data, this@JSBridgeProtoImpl)
        }
    }

    private fun sendError(
        jsObject: IWKJSObject,
        code: Int,
        msg: String,
        data: JSONObject?,
        impl: JSBridgeProtoImpl
    ) {
        val jsContext = jsObject.getContext()
        if (jsContext.isReleased) return

        val params = WKJSObject(jsContext)
        // For example, error(404, "not found", null) yields the single argument {code: 404, msg:
        // "not found"} with no data key.
        params.setInt("code", code)
        params.setString("msg", msg)
        if (data != null) {
            params.setObject("data", WKJSObject(jsContext, data))
        }

        val jsArray = WKJSArray(jsContext).pushObject(params)
        val bridge = impl.bridgeRef.get()
        bridge?.dispatchMethod(jsObject, "error", jsArray)
    }

    override fun methodResult(methodName: String, data: JSONObject?) {
        // 回调指令
        val jsObject = funcArg ?: run {
            logWarn("$funcName() 没有接收 $methodName 回调的有效参数!")
            return
        }
        jsObject.postTask {
            sendMethodResult(jsObject, data, this@JSBridgeProtoImpl, methodName)
        }
    }

    private fun sendMethodResult(
        jsObject: IWKJSObject,
        data: JSONObject?,
        impl: JSBridgeProtoImpl,
        methodName: String
    ) {
        // Only released contexts stop here; everything else is passed on to dispatchMethod.
        if (jsObject.isContextReleased) return

        // Null data calls the method with no arguments. Otherwise the data object is passed as the
        // only argument, without the code and msg wrapper used by success and error.
        if (data == null) {
            impl.bridgeRef.get()?.dispatchMethod(jsObject, methodName, null)
        } else {
            val jsContext = jsObject.getContext()
            val jsArray = WKJSArray(jsContext).pushObject(WKJSObject(jsContext, data))
            impl.bridgeRef.get()?.dispatchMethod(jsObject, methodName, jsArray)
        }
    }
}
