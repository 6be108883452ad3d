package com.cytavel.magiccube.v2.js

import com.quickjs.JSContext
import com.quickjs.JSObject

/**
 * The JS engine of the cards: one context and its JS thread, where the logic objects of the cards
 * live and their calls run. Template expressions are evaluated in a context of their own.
 */
class MainJSEngine private constructor() {
    private val context = JSContext()
    private val expressions = JSContext()

    /** Runs a card's logic script (an object literal) and returns the object. */
    fun executeObjectScript(script: String): JSObject = context.executeObjectScript(script, "logic.js")

    /** The value of an expression as text ("null" for null); null when it cannot be evaluated. */
    fun evaluate(script: String): String? = try {
        synchronized(expressions) { expressions.executeScript(script, "expr.js") }?.toString() ?: "null"
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    companion object {
        private val engine by lazy { MainJSEngine() }

        fun getInstance(): MainJSEngine = engine

        /** Runs the block on the JS thread. */
        fun runOnJSThread(block: () -> Unit) = engine.context.postEventQueue(block)

        fun execute(block: () -> Unit) = runOnJSThread(block)
    }
}
