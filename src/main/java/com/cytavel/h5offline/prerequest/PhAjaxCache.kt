/*
 * Stores CacheValue entries as JSON strings in a private SharedPreferences file and drops entries
 * past an age limit. The preferences are looked up once, on first use of the object; if no context
 * is available then, saving, removing and clearing do nothing.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.content.SharedPreferences

import com.cytavel.h5offline.ContextHolder
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils

object PhAjaxCache {
    private var prefs: SharedPreferences? = ContextHolder.getContext()?.getSharedPreferences("ph_ajax_cache", Context.MODE_PRIVATE)

    fun saveValue(key: String, value: CacheValue) {
        prefs?.edit()?.putString(key, JsonUtils.toJson(value))?.apply()
        Logger.debugWithTag("PhAjaxPayloadRecorder", "Cache success")
    }

    fun loadValue(key: String): CacheValue? = JsonUtils.fromJson(prefs?.getString(key, null), CacheValue::class.java)

    fun removeValue(key: String) {
        prefs?.edit()?.remove(key)?.apply()
    }

    fun clearAll() {
        prefs?.edit()?.clear()?.apply()
    }

    /**
     * Removes the entry only when its age is strictly greater than expireMillis; e.g. saved at
     * 5,000 with a limit of 1,000, it goes at 6,001 but stays at 6,000.
     */
    fun removeIfExpired(key: String?, ajaxCache: CacheValue?, expireMillis: Long?) {
        if (key == null || expireMillis == null || ajaxCache == null) {
            return
        }
        val lastModified = ajaxCache.lastModified
        lastModified?.let {
            if (System.currentTimeMillis() - it > expireMillis) {
                removeValue(key)
            }
        }
    }

}
