package com.cytavel.library.lego.engine

/** What the host app gives the card engine (set once through setInitializer): its logging. */
interface Initializer {
    fun isLogEnabled(): Boolean
    fun logInfo(tag: String, message: String)
    fun logDebug(tag: String, message: String)
    fun logDefault(tag: String, message: String)
}
