package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/** A `wk.<name>(...)` function a card's JS logic calls. */
interface IWKVoidBridge {
    fun bridgeName(): String

    /** The call from JS: its receiver and arguments. */
    fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?)

    /** The card's JS ran onCreated / onUpdated, or its bridges are hooked to a new context. */
    fun onCreated() {}

    fun onUpdated() {}

    fun onBridgeHook() {}
}
