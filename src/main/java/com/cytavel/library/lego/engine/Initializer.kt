package com.cytavel.library.lego.engine

import android.content.Context

/**
 * What the host app gives the card engine (set once through setInitializer): its logging, the
 * cards it registers by key, and how it opens a link.
 */
interface Initializer {
    fun isLogEnabled(): Boolean
    fun logInfo(tag: String, message: String)
    fun logDebug(tag: String, message: String)
    fun logDefault(tag: String, message: String)
    fun <T> loadModule(clazz: Class<T>, key: String?): T?
    fun openUrl(context: Context, url: String?, cardKey: String?)
}
