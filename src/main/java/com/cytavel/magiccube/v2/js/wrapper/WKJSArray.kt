/*
 * Wraps a QuickJS JSArray behind the IWKJSArray interface and guards each operation against a
 * released JavaScript context. Each member first checks the wrapped array's context. Once that
 * context is released, reads return null or zero, the null and undefined checks return true,
 * pushes do nothing but still return this for chaining, and tasks are dropped. Elements that are
 * objects come back wrapped as WKJSObject, and conversion of the whole array to a Java list is
 * left to JSHelper.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.magiccube.v2.js.JSHelper
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONArray

class WKJSArray(jsContext: JSContext, jsonArray: JSONArray? = null, arr: JSArray? = null) : IWKJSArray {

    /**
     * An existing array takes priority over the JSON input; with neither, an empty array is made
     * on the given context.
     */
    private val jsArray: JSArray = arr ?: if (jsonArray == null) JSArray(jsContext) else JSArray(jsContext, jsonArray)
    /**
     * Kept exactly as passed in, so it can differ from jsArray.context when the primary
     * constructor gets an array from another context; the secondary constructor avoids this by
     * passing the array's own context.
     */
    val jsContext: JSContext = jsContext;

    constructor(jsArray: JSArray) : this(jsArray.context, arr = jsArray)

    override val isContextReleased: Boolean
        get() {
            return jsArray.context.isReleased
        }

    override val isNull: Boolean
        get() {
            return if (jsArray.context.isReleased) true else jsArray == JSObject.NULL()
        }

    override val isUndefined: Boolean
        get() {
            return if (jsArray.context.isReleased) true else jsArray.isUndefined
        }

    override val length: Int
        get() {
            return if (jsArray.context.isReleased) 0 else jsArray.length()
        }


    override fun getObjectAt(index: Int): IWKJSObject? {
        if (jsArray.context.isReleased) return null;
        val obj = getValueAt(index)
        if (obj is JSObject) {
            // The element is wrapped with this wrapper's jsContext rather than with the element's
            // own context.
            return WKJSObject(jsContext, obj = obj)
        }
        return null
    }

    override fun getValueAt(index: Int): Any? {
        return if (jsArray.context.isReleased) null else jsArray[index]
    }

    override fun pushObject(value: WKJSObject): WKJSArray {
        if (jsArray.context.isReleased) return this
        jsArray.push(value.getJsObject())
        return this
    }

    override fun pushArray(value: WKJSArray): WKJSArray {
        if (jsArray.context.isReleased) return this
        jsArray.push(value.jsArray)
        return this
    }

    override fun pushValue(value: JSValue): WKJSArray {
        if (jsArray.context.isReleased) return this
        jsArray.push(value)
        return this
    }

    override fun pushInt(i: Int): WKJSArray {
        if (jsArray.context.isReleased) return this
        jsArray.push(i)
        return this
    }

    override fun pushDouble(d: Double): WKJSArray {
        if (jsArray.context.isReleased) return this
        jsArray.push(d)
        return this
    }

    override fun pushBoolean(z: Boolean): WKJSArray {
        if (jsArray.context.isReleased) return this
        jsArray.push(z)
        return this
    }

    override fun pushString(value: String): WKJSArray {
        if (jsArray.context.isReleased) return this
        jsArray.push(value)
        return this
    }

    fun getJsArray(): JSArray {
        return jsArray
    }

    override fun postTask(runnable: Runnable) {
        if (jsArray.context.isReleased) return
        jsArray.postEventQueue(runnable)
    }

    override fun toJavaList(): ArrayList<Any?>? {
        return if (jsArray.context.isReleased) null else JSHelper.jsArrayToJavaList(jsArray)
    }

}
