/*
 * Wraps a QuickJS JSObject behind IWKJSObject, with typed setters and getters, conversion to
 * org.json and maps, and a way to expose Kotlin callbacks as JavaScript functions. Most members
 * check the wrapped object's context first. Once it is released, setters do nothing and return
 * this, getters return null, hasFunction returns false and tasks are dropped. Nested objects and
 * arrays come back as new WKJSObject and WKJSArray wrappers, and map conversions are delegated to
 * JSHelper.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.magiccube.v2.js.JSHelper
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue
import com.quickjs.JavaVoidCallback
import org.json.JSONObject

open class WKJSObject(jsContext: JSContext, jsonObj: JSONObject? = null, obj: JSObject? = null) : IWKJSObject {

    private val jsObject: JSObject
    private val context: JSContext;
    /**
     * context and contextRef both hold the constructor's jsContext. isContextReleased, setMap and
     * getArray read this field, while the other checks read jsObject.context, which can differ
     * when obj came from another context.
     */
    val contextRef: JSContext

    override val isContextReleased: Boolean
        get() {
            return contextRef.isReleased
        }

    override val isUndefined: Boolean
        get() {
            return if (jsObject.context.isReleased) true else jsObject.isUndefined
        }
    override val isNull: Boolean
        get() {
            return if (jsObject.context.isReleased) true else jsObject == JSObject.NULL()
        }

    init {
        context = jsContext;
        // An existing object takes priority over the JSON input; with neither, an empty object is
        // made on the given context.
        jsObject = obj ?: if (jsonObj == null) JSObject(context) else JSObject(context, jsonObj)
        contextRef = context;
    }

    constructor(jsObject: JSObject) : this(jsObject.context, obj = jsObject)

    override fun setInt(key: String, i: Int): IWKJSObject {
        if (jsObject.context.isReleased) return this
        jsObject[key] = i;
        return this
    }

    override fun setDouble(key: String, d: Double): IWKJSObject {
        if (jsObject.context.isReleased) return this
        jsObject[key] = d;
        return this
    }

    override fun setString(key: String, value: String): IWKJSObject {
        if (jsObject.context.isReleased) return this
        jsObject[key] = value;
        return this
    }

    override fun setValue(key: String, value: JSValue): IWKJSObject {
        if (jsObject.context.isReleased) return this
        jsObject[key] = value;
        return this
    }

    override fun setObject(key: String, value: WKJSObject): IWKJSObject {
        if (jsObject.context.isReleased) return this
        jsObject[key] = value.jsObject;
        return this
    }

    override fun setMap(key: String, map: Map<String, Any>?): IWKJSObject {
        if (jsObject.context.isReleased) return this
        jsObject[key] = JSHelper.mapToJsValue(map, contextRef);
        return this
    }

    override fun hasFunction(key: String): Boolean {
        if (jsObject.context.isReleased) return false
        val obj = jsObject[key]
        return obj is JSFunction
    }

    /**
     * Stores under key a JavaScript function whose calls are forwarded to javaVoidCallback. The
     * receiver and arguments are wrapped through the secondary constructors, so each wrapper uses
     * the context of the value it wraps, and the script gets no return value.
     */
    fun setJSVoidFunction(key: String, javaVoidCallback: (IWKJSObject, IWKJSArray) -> Unit) {
        if (jsObject.context.isReleased) return

        // Wraps the receiver and arguments before handing them to the Kotlin callback
        val callback = object : JavaVoidCallback {
            override fun invoke(receiver: JSObject, args: JSArray) {
                javaVoidCallback(WKJSObject(receiver), WKJSArray(args))
            }
        }
        jsObject[key] = JSFunction(context, callback);
    }

    override fun getObject(key: String): IWKJSObject? {
        if (jsObject.context.isReleased) return null
        jsObject.getObject(key)?.let {
            // Built through the secondary constructor, so the child wrapper takes the child
            // object's own context.
            return WKJSObject(jsObject= it)
        }
        return null
    }

    override fun getInteger(key: String): Int? {
        return if (jsObject.context.isReleased) null else jsObject.getInteger(key)
    }

    override fun getString(key: String): String? {
        return if (jsObject.context.isReleased) null else jsObject.getString(key)
    }

    override fun getBoolean(key: String): Boolean? {
        return if (jsObject.context.isReleased) null else jsObject.getBoolean(key)
    }

    override fun getMap(key: String): HashMap<String, Any>? {
        if (jsObject.context.isReleased) return null
        jsObject.getObject(key)?.let {
            return JSHelper.jsObjectToMap(it)
        }
        return null
    }

    override fun getArray(key: String): IWKJSArray? {
        if (jsObject.context.isReleased) return null
        val obj = jsObject[key]
        if (obj is JSArray) {
            // Unlike getObject, this gives the array wrapper this object's contextRef rather than
            // the array's own context.
            return WKJSArray(arr = obj, jsContext = contextRef)
        }
        return null
    }

    override fun postTask(runnable: Runnable) {
        if (jsObject.context.isReleased) return
        jsObject.postEventQueue(runnable);
    }

    override fun toJsonObject(): JSONObject {
        // A released context, an undefined value or the JavaScript null each give an empty
        // JSONObject instead of calling toJSONObject.
        if (jsObject.context.isReleased || jsObject.isUndefined || jsObject == JSObject.NULL()) {
            return JSONObject()
        }
        return jsObject.toJSONObject()
    }

    override fun toMap(): HashMap<String, Any>? {
        if (jsObject.context.isReleased) return null
        return JSHelper.jsObjectToMap(jsObject)
    }

    override fun callVoidFunction(name: String, array: WKJSArray?) {
        if (jsObject.context.isReleased) return
        // The call runs only when name refers to a JSFunction, so a missing or non-function member
        // is skipped without error. A null array passes null arguments to executeVoidFunction.
        if (hasFunction(name)) {
            jsObject.executeVoidFunction(name, array?.getJsArray())
        }
    }

    fun getJsObject(): JSObject {
        return jsObject
    }

    override fun toJsObject(): JSObject {
        return jsObject
    }

    override fun getContext(): JSContext {
        return contextRef
    }
}
