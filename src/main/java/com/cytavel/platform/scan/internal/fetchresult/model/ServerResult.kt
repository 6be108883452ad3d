package com.cytavel.platform.scan.internal.fetchresult.model

/** The server's reading of a scanned code: whether it is one of ours, and the page it opens. */
class ServerResult {
    var available: Boolean = false
    var realValue: String? = null
}
