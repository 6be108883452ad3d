package com.cytavel.magiccube.share

import android.content.Context
import com.quickjs.JSContext

/** The JS context of one page's cards, made on first use and again once released. */
open class WKJSContextManager(val context: Context) : IWKJSContextManager {
    private var jsContext: JSContext? = null

    @Synchronized
    override fun getJSContext(): JSContext = jsContext?.takeUnless { it.isReleased } ?: JSContext().also { jsContext = it }

    @Synchronized
    override fun refresh(context: JSContext) {
        if (!context.isReleased) jsContext = context
    }

    @Synchronized
    fun release() {
        jsContext?.release()
        jsContext = null
    }
}
