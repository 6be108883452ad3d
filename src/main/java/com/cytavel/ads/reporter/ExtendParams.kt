package com.cytavel.ads.reporter

/** How one show/click report goes: once only or every time, at once or batched, with what extra data. */
class ExtendParams {
    var reportOnce: Boolean = true
    var isRealTime: Boolean = true
    var busInfo: HashMap<String, String>? = null
}
