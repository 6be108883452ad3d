/*
 * Saves and reads string values in a private shared preferences file named by PREF_NAME. The file
 * is opened on the first call and cached in preferences, so every later read and write goes
 * through the same instance.
 */
package com.synerel.search

import android.content.Context
import android.content.SharedPreferences

object SearchSharedPreUtils {

    private const val PREF_NAME = "search"

    /**
     * Set once from whichever Context comes first; later calls reuse it whatever Context they
     * pass.
     */
    private var preferences: SharedPreferences? = null

    fun putString2(context: Context, key: String?, value: String?) {
        val editor = getPreferences(context).edit()
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.putString(key, value).apply()
    }

    private fun getPreferences(context: Context): SharedPreferences {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        }
        return preferences!!
    }

    /**
     * Returns an empty string when the key has never been stored.
     */
    fun getString2(context: Context, key: String?): String? {
        return getString2(context, key, "")
    }

    private fun getString2(context: Context, key: String?, defaultValue: String?): String? {
        return getPreferences(context).getString(key, defaultValue)
    }
}
