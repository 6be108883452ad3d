/*
 * A property delegate over one SharedPreferences file, "hb_ads_preference", opened lazily from
 * Utils.getApp() on first use. Reads pick the typed getter by the default's runtime type, and
 * writes pick the typed putter by the value's type.
 */
package com.cytavel.ads.utils.delegate

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property kept in the ads' SharedPreferences under [name]; [default] tells its type and is read when unset. */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private val prefs: SharedPreferences by lazy {
            Utils.getApp().getSharedPreferences("hb_ads_preference", Context.MODE_PRIVATE)
        }

        /**
         * Removes the key for every delegate that uses that name; apply writes asynchronously.
         */
        fun clearPreference(name: String) = prefs.edit().remove(name).apply()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // Types other than Boolean, Int, Long and Float are read as String text and cast to T. The
        // stored type must match the default's, or the typed getter throws ClassCastException.
        when (default) {
            is Boolean -> getBoolean(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default?.toString())
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            // Other types are stored as toString text. A null value reaches putString(name, null),
            // which SharedPreferences treats as removing the key.
            when (value) {
                is Boolean -> putBoolean(name, value)
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Float -> putFloat(name, value)
                else -> putString(name, value?.toString())
            }
        }.apply()
    }
}
