/*
 * Converts Java maps and lists to and from QuickJS values by way of org.json. Maps and lists go
 * through JsonUtils into a JSONObject or JSONArray, which is then wrapped in a JSObject or JSArray
 * of the given context. JS objects come back through toJSONObject. setKeyPathValue writes into an
 * existing JS object tree along a path.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.utils.JsonUtils
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONArray
import org.json.JSONObject

/** Moves values between Java maps / lists and a JS context. */
object JSHelper {

    /**
     * A null map becomes JS null, not an empty object.
     */
    fun mapToJsValue(map: Map<String, Any>?, context: JSContext): JSValue =
        if (map == null) JSValue.NULL() else JSObject(context, JsonUtils.mapToJsonObject(map))

    fun toJSValue(map: Map<String, Any?>, context: JSContext): JSValue = JSObject(context, JsonUtils.mapToJsonObject(map))

    fun convertList(list: List<Any?>, context: JSContext): JSArray = JSArray(context, JsonUtils.listToJsonArray(list))

    fun jsObjectToMap(obj: JSObject): HashMap<String, Any>? = JsonUtils.jsonObjectToMap(obj.toJSONObject())

    /**
     * Walks the array by index and recurses into nested arrays. Nested objects become maps through
     * jsObjectToMap, and any other element is kept as it is read.
     */
    fun jsArrayToJavaList(array: JSArray): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (i in 0 until array.length()) {
            list += when (val value = array[i]) {
                is JSArray -> jsArrayToJavaList(value)
                is JSObject -> jsObjectToMap(value)
                else -> value
            }
        }
        return list
    }

    /** Sets [value] at [keyPath] ("a.b", "list[2].title") inside [target], when the path exists. */
    fun setKeyPathValue(target: JSValue, keyPath: String, value: Any?) {
        // Brackets turn into dots, so "list[2].title" splits into list, 2 and title. Blank
        // segments, such as those from a leading dot or "a..b", are dropped.
        val keys = keyPath.replace("[", ".").replace("]", "").split(".").filter { it.isNotBlank() }
        if (keys.isEmpty()) return
        var current = target as? JSObject ?: return
        for (key in keys.dropLast(1)) {
            // Inside an array, a segment must parse as an index. A non-numeric segment, a missing
            // key or a value that is not an object ends the walk and nothing is written.
            current = (if (current is JSArray) current[key.toIntOrNull() ?: return] else current[key]) as? JSObject ?: return
        }
        // Maps, lists and JSON values are rebuilt in the context of the object being written to.
        // Any other value is passed through unchanged.
        val jsValue: Any? = when (value) {
            is Map<*, *> -> JSObject(current.context, JsonUtils.mapToJsonObject(value))
            is List<*> -> JSArray(current.context, JsonUtils.listToJsonArray(value))
            is JSONObject -> JSObject(current.context, value)
            is JSONArray -> JSArray(current.context, value)
            else -> value
        }
        current.set(keys.last(), jsValue)
    }
}
