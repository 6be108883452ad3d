/*
 * Converts one Kotlin or JSON value into its JavaScript form and appends it to a WKJSArray, for
 * building script argument arrays from mixed data. Nested JSON and collection values become new
 * WKJSArray or WKJSObject wrappers on the target array's context, with List, Map and fastjson
 * inputs first turned into org.json types by JsonUtils.
 */
package com.cytavel.magiccube.v2.js.utils

import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.quickjs.JSValue
import org.json.JSONArray
import org.json.JSONObject

/**
 * 类名: JSUtils
 * 功能: js的工具类
 */
object JSUtils {

    fun addToJsArray(jsArray: WKJSArray, value: Any?) {
        // A null value still takes a slot, as the JavaScript null, so the positions of later
        // elements match the source.
        if (value == null) {
            jsArray.pushValue(JSValue.NULL())
            return
        }
        // Branches are tested in order, and a value matching none of them, such as a Long, pushes
        // nothing.
        when (value) {
            is Int -> {
                jsArray.pushInt(value)
            }
            is Double -> {
                jsArray.pushDouble(value)
            }
            is Boolean -> {
                jsArray.pushBoolean(value)
            }
            is String -> {
                jsArray.pushString(value)
            }
            is Float -> {
                jsArray.pushDouble(value.toDouble())
            }
            is JSONArray -> {
                jsArray.pushArray(WKJSArray(jsArray.jsContext, value))
            }
            is JSONObject -> {
                jsArray.pushObject(WKJSObject(jsArray.jsContext, value))
            }
            is List<*> -> {
                jsArray.pushArray(WKJSArray(jsArray.jsContext, JsonUtils.listToJsonArray(value)))
            }
            is Map<*, *> -> {
                jsArray.pushObject(WKJSObject(jsArray.jsContext, JsonUtils.mapToJsonObject(value)))
            }
            is com.alibaba.fastjson.JSONObject -> {
                jsArray.pushObject(WKJSObject(jsArray.jsContext, JsonUtils.fastJsonToJsonObject(value)))
            }
            is com.alibaba.fastjson.JSONArray -> {
                jsArray.pushArray(WKJSArray(jsArray.jsContext, JsonUtils.fastJsonArrayToJsonArray(value)))
            }
            else -> {}
        }

    }


}
