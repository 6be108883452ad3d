package com.cytavel.hello_cache

/**
 * Stands in for the hello_cache Flutter plugin's result (the plugin is not served): a cache call's
 * code, message and outcome, sent to Flutter as a map.
 */
class HelloCacheResult(val code: Int = 0, val message: String = "", val result: Boolean = false) {
    fun toMap(): Map<String, Any> = mapOf("code" to code, "message" to message, "result" to result)
}
