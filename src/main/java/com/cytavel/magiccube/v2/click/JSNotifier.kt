package com.cytavel.magiccube.v2.click

/** The answer path of a card's `callNativePro`: success, failure, or a call of one of its JS callbacks. */
interface JSNotifier {
    fun success(map: Map<String, Any>?)
    fun fail(code: Int, msg: String, map: Map<String, Any>?)
    fun callMethod(methodName: String, data: Map<String, Any>?)
}
