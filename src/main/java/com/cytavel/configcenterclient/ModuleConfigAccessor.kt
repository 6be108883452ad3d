package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Reads one config module's key/value configs (a JSON object stored by ConfigCenterManager).
 * A missing key, or a value of another type than the default's, gives the default.
 */
class ModuleConfigAccessor internal constructor(val moduleCode: String, private val source: () -> JSONObject) {

    fun getString(key: String, defaultValue: String): String {
        val v = source().opt(key) ?: return defaultValue
        return if (v == JSONObject.NULL) defaultValue else v.toString()
    }

    fun getStringValue(key: String, defaultValue: String): String? = getString(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = when (val v = source().opt(key)) {
        is Boolean -> v
        is String -> if (v.equals("true", true) || v == "1") true else if (v.equals("false", true) || v == "0") false else defaultValue
        is Number -> v.toInt() != 0
        else -> defaultValue
    }

    fun getNumber(key: String, defaultValue: Number): Number? = when (val v = source().opt(key)) {
        is Number -> v
        is String -> v.toBigDecimalOrNull() ?: defaultValue
        else -> defaultValue
    }

    fun getNumberValue(key: String, defaultValue: Number): Number? = getNumber(key, defaultValue)

    /** The value typed like the default (Boolean, Number kinds or String). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, defaultValue: T): T = when (defaultValue) {
        is Boolean -> getBoolean(key, defaultValue) as T
        is Int -> getNumber(key, defaultValue)!!.toInt() as T
        is Long -> getNumber(key, defaultValue)!!.toLong() as T
        is Double -> getNumber(key, defaultValue)!!.toDouble() as T
        is Float -> getNumber(key, defaultValue)!!.toFloat() as T
        is String -> getString(key, defaultValue) as T
        else -> (source().opt(key)?.takeIf { v -> defaultValue == null || (defaultValue as Any).javaClass.isInstance(v) } as T?) ?: defaultValue
    }

    fun <T> getConfigValue(key: String, defaultValue: T): Tweak<T> = Tweak(key, getValue(key, defaultValue))

    fun <T> tweak(key: String, defaultValue: T): Tweak<T> = getConfigValue(key, defaultValue)

    fun <T> getExperiment(key: String, defaultValue: T): Tweak<T> = getConfigValue(key, defaultValue)

    fun <T> query(key: String, defaultValue: T): Tweak<T> = getConfigValue(key, defaultValue)
}

/** A JSON config value read as a bean of the given class; null when absent. */
fun <T> ModuleConfigAccessor.getConfigBean(key: String, clazz: Class<T>): T? {
    val json = getString(key, "")
    return if (json.isEmpty()) null else Gson().fromJson(json, clazz)
}
