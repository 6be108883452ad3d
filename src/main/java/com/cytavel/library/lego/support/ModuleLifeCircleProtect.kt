package com.cytavel.library.lego.support

import android.content.Context
import java.util.IdentityHashMap

/**
 * Modules of a page that are kept alive elsewhere and must not be rebuilt from its data: the keys
 * are kept per page in the app's preferences.
 */
object ModuleLifeCircleProtect {
    private const val PREFS = "lego_protected_modules"
    private val pageOf = IdentityHashMap<List<String>, String>()

    fun getProtectedModules(context: Context, pageKey: String): List<String>? {
        val keys = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(pageKey, null)
            ?.toList() ?: return null
        pageOf[keys] = pageKey
        return keys
    }

    fun saveProtectedModules(context: Context, keys: List<String>?) {
        val pageKey = pageOf.remove(keys ?: return) ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(pageKey, keys.toSet()).apply()
    }
}
