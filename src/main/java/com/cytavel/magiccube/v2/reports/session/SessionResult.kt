/*
 * Records one card load as an ordered map from step names to wall-clock times. Each record or mark
 * method stores the current time under a fixed name. Every error method also keeps the latest code
 * and message. Several method names are aliases for the same step.
 */
package com.cytavel.magiccube.v2.reports.session

/** The steps one card load went through while its style was fetched and parsed, with their times. */
open class SessionResult {
    /**
     * Order follows the first time each step is marked. Marking a step again only updates its
     * time, so it keeps its first position.
     */
    val steps = LinkedHashMap<String, Long>()
    /**
     * 0 means no error has been recorded.
     */
    var errorCode = 0
    var errorMessage: String? = null

    private fun mark(step: String) { steps[step] = System.currentTimeMillis() }
    fun onCacheHit() = mark("cacheHit")
    fun onDownloaded() = mark("downloaded")
    fun onParseStart() = mark("parseStart")
    fun onParseEnd() = mark("parseEnd")
    /**
     * A later error overwrites the earlier code and message, and its time replaces the earlier
     * "error" entry.
     */
    fun onError(code: Int, message: String) {
        errorCode = code
        errorMessage = message
        mark("error")
    }

    /**
     * Compares by identity only, so two sessions with equal steps are still different.
     */
    fun isSameSession(other: SessionResult) = this === other
    fun recordLoadStart() = mark("loadStart")
    fun recordLoadEnd() = mark("loadEnd")
    fun recordStyleLoadStart() = mark("styleLoadStart")
    fun recordStyleLoadEnd() = mark("styleLoadEnd")
    fun recordStyleLoadError(code: Int, message: String) = onError(code, message)
    fun recordParamError(code: Int, message: String) = onError(code, message)
    fun recordJsEngineInit() = mark("jsEngineInit")
    fun recordBindStart() = mark("bindStart")
    fun recordNodeParseStart() = mark("nodeParseStart")
    fun recordNodeParseEnd() = mark("nodeParseEnd")
    fun recordNodeParseError(code: Int, message: String) = onError(code, message)
    fun recordRenderStart() = mark("renderStart")
    fun recordRenderEnd() = mark("renderEnd")
    fun recordRenderError(code: Int, message: String) = onError(code, message)
    /**
     * The function and arguments are folded into the message: function load, arguments a=1 and
     * message timeout give "load(a=1): timeout".
     */
    fun recordError(code: Int, message: String, function: String, arguments: String) = onError(code, "$function($arguments): $message")
    /**
     * This is stored as "load", a different key from the "loadStart" that recordLoadStart uses.
     */
    fun markLoadStart() = mark("load")
    /**
     * Uses the same "cacheHit" key as onCacheHit.
     */
    fun markCacheHit() = onCacheHit()
    fun markLogicLoaded() = mark("logicLoaded")
    fun markLayoutLoaded() = mark("layoutLoaded")
    fun markJsEngineStart() = mark("jsEngineStart")
    fun markJsEngineReady() = mark("jsEngineReady")
    fun markError(code: Int, message: String) = onError(code, message)
}
