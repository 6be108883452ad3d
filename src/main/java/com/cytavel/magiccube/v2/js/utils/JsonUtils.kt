/*
 * Converts between org.json, fastjson and plain Kotlin collections for the JavaScript bridge.
 * Every function catches any Throwable, prints its stack trace and falls back: the two map
 * producers return null, and the others return an empty JSONObject or JSONArray, which they also
 * return for null input.
 */
package com.cytavel.magiccube.v2.js.utils

import com.alibaba.fastjson.TypeReference
import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {

    fun jsonObjectToMap(jsonObject: JSONObject): HashMap<String, Any>? {
        try {
            val jsonString = jsonObject.toString()
            // Round-trips through the JSON text, letting fastjson parse it into a HashMap with the
            // key and value types given by the TypeReference.
            val map = com.alibaba.fastjson.JSONObject.parseObject<HashMap<String, Any>>(
                jsonString,
                object : TypeReference<HashMap<String, Any>>() {}
            )
            return map
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun fastJsonObjectToMap(jsonObject: com.alibaba.fastjson.JSONObject): HashMap<String, Any>? {
        try {
            val map = jsonObject.toJavaObject<HashMap<String, Any>>(object : TypeReference<HashMap<String, Any>>() {})
            // Copies the converted map into a fresh HashMap, so the caller always gets a plain
            // HashMap whatever map type toJavaObject produced.
            return HashMap<String, Any>(map)
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun fastJsonToJsonObject(obj: com.alibaba.fastjson.JSONObject?): JSONObject {
        try {
            if (obj == null) {
                return JSONObject()
            }

            // A fastjson JSONObject is itself a Map, so this goes through the org.json constructor
            // that reads a map's entries.
            return JSONObject(obj)
        } catch (e: Throwable) {
            e.printStackTrace()
            return JSONObject()
        }
    }

    fun fastJsonArrayToJsonArray(array: com.alibaba.fastjson.JSONArray?): JSONArray {
        try {
            if (array == null) {
                return JSONArray()
            }

            return JSONArray(array)
        } catch (e: Throwable) {
            e.printStackTrace()
            return JSONArray()
        }
    }


    fun mapToJsonObject(map: Map<*, *>?): JSONObject {
        try {
            if (map == null) {
                return JSONObject()
            }

            return JSONObject(map)
        } catch (e: Throwable) {
            e.printStackTrace()
            return JSONObject()
        }
    }

    fun listToJsonArray(list: List<*>?): JSONArray {
        try {
            if (list == null) {
                return JSONArray()
            }

            return JSONArray(list)
        } catch (e: Throwable) {
            e.printStackTrace()
            return JSONArray()
        }
    }
}
