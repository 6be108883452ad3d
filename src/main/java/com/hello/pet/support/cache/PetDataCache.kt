package com.hello.pet.support.cache

import android.content.Context
import android.content.SharedPreferences
import com.hello.pet.support.config.PetBaseConfig

/**
 * Small persistent key-value cache of the pet modules (string values), kept in the app's
 * shared preferences. Before init, the app context of PetBaseConfig is used when set.
 */
object PetDataCache {
    private const val FILE_NAME = "pet_data_cache"

    @Volatile
    private var prefs: SharedPreferences? = null

    fun init(context: Context?) {
        if (prefs == null && context != null) {
            prefs = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }
    }

    private fun store(): SharedPreferences? {
        if (prefs == null) {
            init(PetBaseConfig.appContext)
        }
        return prefs
    }

    fun putString(key: String, value: String?) {
        store()?.edit()?.putString(key, value)?.apply()
    }

    fun put(key: String, value: String?) = putString(key, value)

    fun getString(key: String, defaultValue: String): String =
        store()?.getString(key, defaultValue) ?: defaultValue

    fun getString2(key: String, defaultValue: String): String = getString(key, defaultValue)

    fun remove(key: String) {
        store()?.edit()?.remove(key)?.apply()
    }
}
