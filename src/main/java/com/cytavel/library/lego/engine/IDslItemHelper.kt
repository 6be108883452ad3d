package com.cytavel.library.lego.engine

import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.LayoutParam
import com.cytavel.library.lego.engine.support.CoroutineSupport

/** Draws dynamic (DSL) items for container cards; a page sets one in its LayoutConfig. */
interface IDslItemHelper {
    fun createBridge(moduleData: Any?)
    fun createLayoutInterceptor(coroutineSupport: CoroutineSupport, data: Any?, cardKey: String): AbstractLayoutInterceptor?
    fun createLayoutInterceptorV2(
        coroutineSupport: CoroutineSupport,
        data: Any?,
        cardKey: String,
        layoutParam: LayoutParam?
    ): AbstractLayoutInterceptor?
    fun onExpose(item: Any?)
}
