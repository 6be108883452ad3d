package com.cytavel.advertbundle.hybrid.behavior

/**
 * What an operation's web page reports to the app through its hybrid bridge
 * (`AppFunctions.callNative({method: "onAdvertExpose" | "onAdvertClick", model: {...}})`).
 */
abstract class HybridAdvertBehavior {
    abstract fun onAdvertExpose(map: HashMap<String, String>)

    abstract fun onAdvertClick(map: HashMap<String, String>)
}
