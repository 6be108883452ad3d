package com.cytavel.library.lego.support

import android.content.Context

/**
 * Modules of a page that are kept alive elsewhere and must not be rebuilt from its data: the keys
 * are kept per page in the app's preferences.
 */
object ModuleLifeCircleProtect {
    private const val PREFS = "lego_protected_modules"
    private val pageOf = HashMap<List<String>, String>()

    fun getProtectedModules(context: Context, pageKey: String): List<String>? {
        val keys = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(pageKey, null)
            ?.toList() ?: return null
        pageOf[keys] = pageKey
        return keys
    }

    fun saveProtectedModules(context: Context, keys: List<String>?) {
        val pageKey = pageOf[keys ?: return] ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(pageKey, keys.toSet()).apply()
    }
}
