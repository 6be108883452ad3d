package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.quickjs.JSContext

/** The card's logic object, as a bridge sees it: to build answers in its context. */
class MainJsObject(private val main: WKJSObject) {
    fun getObject(): WKJSObject = main

    fun getJsContext(): JSContext = main.contextRef

    fun isReleased(): Boolean = main.isContextReleased
}
