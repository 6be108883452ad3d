package com.cytavel.magiccube.share

import com.quickjs.JSContext

/** A JS context shared by the cards of one page. */
interface IWKJSContextManager {
    fun getJSContext(): JSContext

    /** The cards' bridges are hooked to [context]; a released context is replaced on next use. */
    fun refresh(context: JSContext)
}
