package com.cytavel.library.lego.engine

import android.content.Context
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter

/**
 * The app's side of the card engine: cards are the router services registered under their module
 * key, links open through the router, logs go to the app's logger.
 */
class HostInitializer(private val logEnabled: Boolean) : Initializer {
    override fun isLogEnabled() = logEnabled
    override fun logInfo(tag: String, message: String) = Logger.debugWithTag(tag, message)
    override fun logDebug(tag: String, message: String) = Logger.debugWithTag(tag, message)
    override fun logDefault(tag: String, message: String) = Logger.debugWithTag(tag, message)
    override fun <T> loadModule(clazz: Class<T>, key: String?): T? =
        key?.let { HelloRouter.getNamedService(clazz, it) }

    override fun openUrl(context: Context, url: String?, cardKey: String?) {
        if (!url.isNullOrEmpty()) HelloRouter.open(context, url)
    }
}
