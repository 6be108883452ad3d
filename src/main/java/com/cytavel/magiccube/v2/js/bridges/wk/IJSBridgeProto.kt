package com.cytavel.magiccube.v2.js.bridges.wk

import android.content.Context
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.node.VNode
import org.json.JSONObject

/** One call of a card bridge: its arguments, its card, and the answers back to the JS callbacks. */
interface IJSBridgeProto {
    fun context(): Context?
    fun config(): MagicConfig?
    fun findNode(name: String?): VNode?
    fun postToCard(runnable: Runnable)
    fun isSessionExpired(): Boolean
    fun getArgs(): JSONObject?
    fun getBoolean(key: String): Boolean?
    fun getInt(key: String): Int?
    fun getString(key: String): String?

    /** Calls the argument's `success` with {code: 0, msg, data}. */
    fun success(data: JSONObject?)

    /** Calls the argument's `error` with {code, msg, data}. */
    fun error(code: Int, msg: String, data: JSONObject?)

    /** Calls the argument's [methodName] with data. */
    fun methodResult(methodName: String, data: JSONObject?)
}
