package com.cytavel.magiccube.v2.click

/** Receives the parameters a card hands to native code (a card's `callNative` or an element's action). */
interface IOnCubeCallNativeListener {
    fun onCallNative(params: Map<String, Any>)

    /** Also answers a card's `callNativePro`, through the notifier. */
    interface IOnCubeCallNativeListenerWrapper : IOnCubeCallNativeListener {
        fun onCallNativePro(params: Map<String, Any>, notifier: JSNotifier)
    }
}
