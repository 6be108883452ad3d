package com.cytavel.magiccube.v2.js

/** A card's JS as the card sees it: its lifecycle hooks, data, expressions and functions. */
interface IJsEngine {
    fun callOnCreated()
    fun callDidAppear()
    fun callDidDisappear()
    fun callOnUpdated(isVisible: Boolean)
    fun callOnDestroy()

    /** Runs the logic's beforeCreate and returns the data it leaves. */
    fun collectNewData(): HashMap<String, Any>?

    /** Writes a changed data value into the JS data. */
    fun updateData(keyPath: String, value: Any?)

    /** The value of a JS expression, as text. */
    fun evaluate(script: String): String?

    fun runVoidFunc(descriptor: IVoidFuncDescriptor)

    fun release()
}
