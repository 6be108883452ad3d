/*
 * Converts a JSONObject into plain Kotlin collections: toMap and toList call each other
 * recursively, turning nested objects into HashMaps and nested arrays into Lists, and leaving
 * other values, including JSONObject.NULL, unchanged.
 */
package com.hello.pet.support.utils

import org.json.JSONArray
import org.json.JSONObject

object JsonToMapUtil {

    fun toMap(json: JSONObject): HashMap<String, Any?> {
        val data: HashMap<String, Any?> = hashMapOf()
        val keys = json.keys()
        keys.forEach {
            val jsonItem = json.get(it)
            var value: Any? = jsonItem
            when (jsonItem) {
                is JSONObject -> {
                    value = toMap(jsonItem)
                }
                is JSONArray -> {
                    value = toList(jsonItem)
                }
            }
            // Keys are unique within a JSONObject, so no entry is overwritten, but the HashMap
            // does not keep key order.
            data[it] = value
        }
        return data
    }

    private fun toList(array: JSONArray): List<Any?> {
        val list: MutableList<Any?> = mutableListOf()
        // An empty array yields an empty list.
        for (index in 0 until array.length()) {
            val jsonItem = array.get(index)
            var value: Any? = jsonItem
            when (jsonItem) {
                is JSONObject -> {
                    value = toMap(jsonItem)
                }
                is JSONArray -> {
                    value = toList(jsonItem)
                }
            }
            list.add(value)
        }
        return list
    }
}
