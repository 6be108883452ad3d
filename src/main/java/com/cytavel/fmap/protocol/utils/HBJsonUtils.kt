/*
 * Converts between objects and JSON with the Jackson 1.x ObjectMapper, building a fresh mapper on
 * each call. No method throws. A failed write or parse is logged under TAG and yields null, as
 * does null or empty input, so callers must check for null instead of catching.
 */
package com.cytavel.fmap.protocol.utils

import android.text.TextUtils
import android.util.Log
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.type.TypeReference

object HBJsonUtils {

    private const val TAG = "JsonUtils"

    fun toJson(obj: Any?): String? {
        if (obj == null) {
            return null
        }

        val jsonMapper = ObjectMapper()
        // Null-valued properties are left out of the output, so an object whose fields are all
        // null serializes to {}.
        jsonMapper.setSerializationInclusion(org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion.NON_NULL)
        jsonMapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        var json: String? = null
        try {
            json = jsonMapper.writeValueAsString(obj)
        } catch (e: Exception) {
            Log.e(TAG, "obj to json", e)
        }

        return json
    }

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the mapper.
        if (TextUtils.isEmpty(json)) {
            return null
        }

        val jsonMapper = ObjectMapper()
        jsonMapper.setSerializationInclusion(org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion.NON_NULL)
        jsonMapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        // Lets an empty JSON string map to a null object instead of failing, and the next setting
        // accepts raw control characters inside string values.
        jsonMapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
        jsonMapper.configure(org.codehaus.jackson.JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)

        var result: T? = null
        try {
            result = jsonMapper.readValue(json, clazz)
        } catch (e: Exception) {
            Log.e(TAG, "json to obj", e)
        }

        return result

    }

    fun <T> fromJson(json: String?, valueTypeRef: TypeReference<*>): T? {
        if (TextUtils.isEmpty(json)) {
            return null
        }

        // This mapper keeps Jackson's default settings, so unlike the Class overload an unknown
        // property makes readValue throw, which is logged and returns null.
        val jsonMapper = ObjectMapper()
        var result: T? = null
        try {
            result = jsonMapper.readValue(json, valueTypeRef) as T?
        } catch (e: Exception) {
            Log.e(TAG, "json to obj for TypeReference ", e)
        }

        return result
    }

    fun <T> fromJsonList(json: String?, clazz: Class<T>): ArrayList<T>? {
        if (TextUtils.isEmpty(json)) {
            return null
        }

        val jsonMapper = ObjectMapper()
        jsonMapper.setSerializationInclusion(org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion.NON_NULL)
        jsonMapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)

        var result: ArrayList<T>? = null
        try {
            // Builds the type ArrayList of clazz so elements are read as clazz objects rather than
            // generic maps; a two-element JSON array gives a list of two clazz instances.
            val type = jsonMapper.typeFactory.constructParametricType(
                    ArrayList::class.java,
                    *arrayOf<Class<*>>(clazz)
            )
            result = jsonMapper.readValue(json, type) as ArrayList<T>?
        } catch (e: Exception) {
            Log.e(TAG, "json to obj list", e)
        }

        return result
    }
}
