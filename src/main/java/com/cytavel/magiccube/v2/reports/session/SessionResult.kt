package com.cytavel.magiccube.v2.reports.session

/** The steps one card load went through while its style was fetched and parsed, with their times. */
open class SessionResult {
    val steps = LinkedHashMap<String, Long>()
    var errorCode = 0
    var errorMessage: String? = null

    private fun mark(step: String) { steps[step] = System.currentTimeMillis() }
    fun onCacheHit() = mark("cacheHit")
    fun onDownloaded() = mark("downloaded")
    fun onParseStart() = mark("parseStart")
    fun onParseEnd() = mark("parseEnd")
    fun onError(code: Int, message: String) {
        errorCode = code
        errorMessage = message
        mark("error")
    }
}
