/*
 * Wraps a JS object of a card's context. The setters return the wrapper, so calls can be chained,
 * and the getters read typed values by key. The conversions and getContext give access to the
 * underlying QuickJS object and its context.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONObject

/** A JS object of a card's context, safe to use after the context is released. */
interface IWKJSObject {
    /**
     * Whether the owning context has been released. MainJsObject.isReleased reports this same
     * flag.
     */
    val isContextReleased: Boolean
    val isUndefined: Boolean
    val isNull: Boolean
    fun setInt(key: String, i: Int): IWKJSObject
    fun setDouble(key: String, d: Double): IWKJSObject
    fun setString(key: String, value: String): IWKJSObject
    fun setValue(key: String, value: JSValue): IWKJSObject
    fun setObject(key: String, value: WKJSObject): IWKJSObject
    fun setMap(key: String, map: Map<String, Any>?): IWKJSObject
    fun hasFunction(key: String): Boolean
    fun getObject(key: String): IWKJSObject?
    fun getInteger(key: String): Int?
    fun getString(key: String): String?
    fun getBoolean(key: String): Boolean?
    fun getMap(key: String): HashMap<String, Any>?
    fun getArray(key: String): IWKJSArray?
    fun postTask(runnable: Runnable)
    fun toJsonObject(): JSONObject
    fun toMap(): HashMap<String, Any>?
    fun callVoidFunction(name: String, array: WKJSArray?)
    fun toJsObject(): JSObject
    fun getContext(): JSContext
}
