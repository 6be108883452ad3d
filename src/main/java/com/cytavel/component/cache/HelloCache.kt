/*
 * Exposes a single-object facade for a key/value cache split by HelloCacheDataSpace, and forwards
 * every storage operation to HelloCacheManager. The typed put overloads all end in putValue or
 * putValueAsync. Any other object is first turned into JSON text by one shared Gson instance. The
 * typed getters read the raw value back through getValue or getValueAsync and coerce it, falling
 * back to the caller's default when the stored type does not match. init must run before any other
 * call, because each forwarding method checks the initialized flag and throws otherwise.
 */
package com.cytavel.component.cache

import android.content.Context
import com.google.gson.Gson
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.lang.reflect.Type

object HelloCache {

    /**
     * One Gson instance both writes JSON in the Any overloads and parses it in getObject and
     * getObjectAsync, so stored object text and its reading use the same default configuration.
     */
    private val gson = Gson()

    /**
     * Set only by init and never reset to false; checkInitialized reads it on every forwarded
     * call.
     */
    private var initialized = false

    /**
     * 初始化配置
     */
    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        HelloCacheManager.init(context, cacheConfig)
        // Set only after the manager's init returns, so if that call throws, the facade stays
        // uninitialized and later calls keep failing in checkInitialized.
        initialized = true
    }

    /**
     * Kotlin picks the overload from the static type, so Boolean, Int, Float, Double and String
     * values reach the store unconverted. A value whose static type is Any? goes to the JSON
     * overload even if it holds an Int at run time, so 5 is stored as the string "5".
     */
    @JvmOverloads
    fun put(key: String, spaceName: HelloCacheDataSpace, value: Boolean?, function: (() -> HelloCacheExtInfo?)? = null) =
        putValue(key, spaceName, value, function)

    /**
     * Returns whatever putValueAsync returns (Unit); the outcome arrives only through callback,
     * which may be null.
     */
    fun putAsync(key: String, spaceName: HelloCacheDataSpace, value: Boolean?, function: (() -> HelloCacheExtInfo?)?, callback: ((Boolean) -> Unit)?) =
        putValueAsync(key, spaceName, value, function, callback)

    @JvmOverloads
    fun put(key: String, spaceName: HelloCacheDataSpace, value: Int?, function: (() -> HelloCacheExtInfo?)? = null) =
        putValue(key, spaceName, value, function)

    @JvmOverloads
    fun putAsync(key: String, spaceName: HelloCacheDataSpace, value: Int?, function: (() -> HelloCacheExtInfo?)? = null, callback: ((Boolean) -> Unit)? = null) =
        putValueAsync(key, spaceName, value, function, callback)

    @JvmOverloads
    fun put(key: String, spaceName: HelloCacheDataSpace, value: Float?, function: (() -> HelloCacheExtInfo?)? = null) =
        putValue(key, spaceName, value, function)

    @JvmOverloads
    fun putAsync(key: String, spaceName: HelloCacheDataSpace, value: Float?, function: (() -> HelloCacheExtInfo?)? = null, callback: ((Boolean) -> Unit)? = null) =
        putValueAsync(key, spaceName, value, function, callback)

    @JvmOverloads
    fun put(key: String, spaceName: HelloCacheDataSpace, value: Double?, function: (() -> HelloCacheExtInfo?)? = null) =
        putValue(key, spaceName, value, function)

    @JvmOverloads
    fun putAsync(key: String, spaceName: HelloCacheDataSpace, value: Double?, function: (() -> HelloCacheExtInfo?)?, callback: ((Boolean) -> Unit)? = null) =
        putValueAsync(key, spaceName, value, function, callback)

    @JvmOverloads
    fun put(key: String, spaceName: HelloCacheDataSpace, value: String?, function: (() -> HelloCacheExtInfo?)? = null) =
        putValue(key, spaceName, value, function)

    @JvmOverloads
    fun putAsync(key: String, spaceName: HelloCacheDataSpace, value: String?, function: (() -> HelloCacheExtInfo?)? = null, callback: ((Boolean) -> Unit)? = null) =
        putValueAsync(key, spaceName, value, function, callback)

    // Objects are stored as their JSON form
    @JvmOverloads
    fun put(key: String, spaceName: HelloCacheDataSpace, value: Any?, function: (() -> HelloCacheExtInfo?)? = null) =
        putValue(key, spaceName, gson.toJson(value), function)

    /**
     * Gson turns a null value into the text "null", so passing null stores a non-null string
     * rather than removing the entry. getObject later parses that text back to null and yields its
     * default, while containsValue reports true.
     */
    @JvmOverloads
    fun putAsync(key: String, spaceName: HelloCacheDataSpace, value: Any?, function: (() -> HelloCacheExtInfo?)? = null, callback: ((Boolean) -> Unit)? = null) =
        putValueAsync(key, spaceName, gson.toJson(value), function, callback)

    /**
     * Only a stored Boolean counts; any other stored type, or an absent key, returns defaultValue.
     */
    @JvmOverloads
    fun getBool(key: String, spaceName: HelloCacheDataSpace, defaultValue: Boolean, function: (() -> HelloCacheExtInfo?)? = null) =
        (getValue(key, spaceName, function) as? Boolean) ?: defaultValue

    @JvmOverloads
    fun getBoolAsync(key: String, spaceName: HelloCacheDataSpace, defaultValue: Boolean, function: (() -> HelloCacheExtInfo?)? = null, callback: (Boolean) -> Unit) {
        getValueAsync(key, spaceName, function) {
            callback((it as? Boolean) ?: defaultValue)
        }
    }

    /**
     * Any Number is truncated by toInt: a stored Double 3.7 gives 3, and a Long above
     * Int.MAX_VALUE keeps only its low 32 bits. A String such as "5" is not parsed and yields
     * defaultValue.
     */
    @JvmOverloads
    fun getInt(key: String, spaceName: HelloCacheDataSpace, defaultValue: Int, function: (() -> HelloCacheExtInfo?)? = null) =
        when (val value = getValue(key, spaceName, function)) {
            is Number -> value.toInt()
            else -> (value as? Int) ?: defaultValue
        }

    /**
     * Same coercion as getInt, but defaultValue is nullable, so the callback receives null when
     * nothing matches and no default was given.
     */
    @JvmOverloads
    fun getIntAsync(key: String, spaceName: HelloCacheDataSpace, defaultValue: Int?, function: (() -> HelloCacheExtInfo?)? = null, callback: (Int?) -> Unit) {
        getValueAsync(key, spaceName, function) {
            val value = when (it) {
                is Number -> it.toInt()
                else -> (it as? Int) ?: defaultValue
            }
            callback(value)
        }
    }

    /**
     * Only a Double is converted here, rounded to the nearest Float; a stored Int or Long is not a
     * Float and so yields defaultValue, unlike getInt. function has no default, so every caller
     * must pass it.
     */
    fun getFloat(key: String, spaceName: HelloCacheDataSpace, defaultValue: Float, function: (() -> HelloCacheExtInfo?)?) =
        when (val value = getValue(key, spaceName, function)) {
            is Double -> value.toFloat()
            else -> (value as? Float) ?: defaultValue
        }

    @JvmOverloads
    fun getFloatAsync(key: String, spaceName: HelloCacheDataSpace, defaultValue: Float?, function: (() -> HelloCacheExtInfo?)? = null, callback: (Float?) -> Unit) {
        getValueAsync(key, spaceName, function) {
            val value = when (it) {
                is Double -> it.toFloat()
                else -> (it as? Float) ?: defaultValue
            }
            callback(value)
        }
    }

    /**
     * A stored Float is widened but keeps Float precision, so 0.1f comes back as about
     * 0.10000000149. Integer types are not converted and yield defaultValue.
     */
    @JvmOverloads
    fun getDouble(key: String, spaceName: HelloCacheDataSpace, defaultValue: Double, function: (() -> HelloCacheExtInfo?)? = null) =
        when (val value = getValue(key, spaceName, function)) {
            is Float -> value.toDouble()
            else -> (value as? Double) ?: defaultValue
        }

    @JvmOverloads
    fun getDoubleAsync(key: String, spaceName: HelloCacheDataSpace, defaultValue: Double?, function: (() -> HelloCacheExtInfo?)? = null, callback: (Double?) -> Unit) {
        getValueAsync(key, spaceName, function) {
            val value = when (it) {
                is Float -> it.toDouble()
                else -> (it as? Double) ?: defaultValue
            }
            callback(value)
        }
    }

    /**
     * Objects written through the Any overloads are stored as strings, so this also returns their
     * raw JSON text.
     */
    @JvmOverloads
    fun getString(key: String, spaceName: HelloCacheDataSpace, defaultValue: String?, function: (() -> HelloCacheExtInfo?)? = null) =
        (getValue(key, spaceName, function) as? String) ?: defaultValue

    @JvmOverloads
    fun getStringAsync(key: String, spaceName: HelloCacheDataSpace, defaultValue: String?, function: (() -> HelloCacheExtInfo?)? = null, callback: (String?) -> Unit) {
        getValueAsync(key, spaceName, function) {
            callback((it as? String) ?: defaultValue)
        }
    }

    /**
     * A non-String or absent value reaches Gson as null, which parses to null and so returns
     * defaultValue; a stored "null" does the same. typeOfT must describe the type the value was
     * serialized from, for example a TypeToken type for a generic list.
     */
    @JvmOverloads
    fun <T> getObject(key: String, spaceName: HelloCacheDataSpace, typeOfT: Type, defaultValue: T? = null, function: (() -> HelloCacheExtInfo?)? = null): T? =
        gson.fromJson<T>(getValue(key, spaceName, function) as? String, typeOfT) ?: defaultValue

    /**
     * typeOfT follows parameters that have defaults, so Kotlin callers must pass it by name. The
     * parse runs inside the manager's callback with the same null fallback as getObject.
     */
    @JvmOverloads
    fun <T> getObjectAsync(key: String, spaceName: HelloCacheDataSpace, defaultValue: T? = null, function: (() -> HelloCacheExtInfo?)? = null, typeOfT: Type, callback: (T?) -> Unit) {
        getValueAsync(key, spaceName, function) {
            callback(gson.fromJson<T>(it as? String, typeOfT) ?: defaultValue)
        }
    }

    @JvmOverloads
    fun remove(key: String, spaceName: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null): Boolean {
        checkInitialized()
        return HelloCacheManager.remove(key, spaceName, function)
    }

    @JvmOverloads
    fun removeAsync(key: String, spaceName: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null, callback: (Boolean) -> Unit) {
        checkInitialized()
        return HelloCacheManager.removeAsync(key, spaceName, function, callback)
    }

    @JvmOverloads
    fun delete(key: String, spaceName: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null): Boolean {
        checkInitialized()
        return HelloCacheManager.delete(key, spaceName, function)
    }

    @JvmOverloads
    fun deleteAsync(key: String, spaceName: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null, callback: ((Boolean) -> Unit)? = null) {
        checkInitialized()
        return HelloCacheManager.deleteAsync(key, spaceName, function, callback)
    }

    fun setStrategy(spaceName: HelloCacheDataSpace, strategy: String) {
        checkInitialized()
        // An empty strategy returns silently, but only after the initialization check, so an
        // uninitialized facade still throws.
        if (strategy.isEmpty()) return
        return HelloCacheManager.setStrategy(spaceName, strategy)
    }

    /**
     * key is nullable and is passed on unchanged; the facade gives a null key no meaning of its
     * own.
     */
    @JvmOverloads
    fun clear(spaceName: HelloCacheDataSpace, key: String?, callback: ((Boolean) -> Unit)? = null) {
        checkInitialized()
        return HelloCacheManager.clear(spaceName, key, callback)
    }

    /** Whether the key holds a value (of this version) in the space. */
    fun containsValue(key: String, spaceName: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)?, callback: (Boolean) -> Unit) =
        getValueAsync(key, spaceName, function) { callback(it != null) }

    /** Clears the space's entries tagged with these strategies. */
    fun clearAll(spaceName: HelloCacheDataSpace, strategies: String, callback: (Boolean) -> Unit) {
        checkInitialized()
        HelloCacheManager.clearAll(spaceName, strategies, callback)
    }

    /**
     * Every public operation except init reaches this guard, directly or through putValue,
     * getValue and their async forms. It throws a plain Exception.
     */
    private fun checkInitialized() {
        if (!initialized) throw Exception("HelloCache must call init method first")
    }

    /**
     * Shared end point of every synchronous put overload. Calling it directly skips the JSON step,
     * so a custom object passed here goes to the manager as the object itself rather than as text.
     */
    fun putValue(key: String, spaceName: HelloCacheDataSpace, value: Any?, function: (() -> HelloCacheExtInfo?)? = null): Boolean {
        checkInitialized()
        return HelloCacheManager.putValue(key, spaceName, value, function)
    }

    fun putValueAsync(key: String, spaceName: HelloCacheDataSpace, value: Any?, function: (() -> HelloCacheExtInfo?)? = null, callback: ((Boolean) -> Unit)? = null) {
        checkInitialized()
        return HelloCacheManager.putValueAsync(key, spaceName, value, function, callback)
    }

    /**
     * Returns the stored value untyped; the typed getters coerce it, and a null result makes them
     * use the caller's default.
     */
    fun getValue(key: String, spaceName: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null): Any? {
        checkInitialized()
        return HelloCacheManager.getValue(key, spaceName, function)
    }

    /**
     * callback defaults to null, and then the read's result is not delivered anywhere; the typed
     * async getters and containsValue always pass one.
     */
    fun getValueAsync(key: String, spaceName: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null, callback: ((Any?) -> Unit)? = null) {
        checkInitialized()
        return HelloCacheManager.getValueAsync(key, spaceName, function, callback)
    }

}
