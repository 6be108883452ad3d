package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSValue

/** A JS array of a card's context, safe to use after the context is released. */
interface IWKJSArray {
    val isContextReleased: Boolean
    val isNull: Boolean
    val isUndefined: Boolean
    val length: Int
    fun getObjectAt(index: Int): IWKJSObject?
    fun getValueAt(index: Int): Any?
    fun pushObject(value: WKJSObject): WKJSArray
    fun pushArray(value: WKJSArray): WKJSArray
    fun pushValue(value: JSValue): WKJSArray
    fun pushInt(i: Int): WKJSArray
    fun pushDouble(d: Double): WKJSArray
    fun pushBoolean(z: Boolean): WKJSArray
    fun pushString(value: String): WKJSArray
    fun postTask(runnable: Runnable)
    fun toJavaList(): ArrayList<Any?>?
}
