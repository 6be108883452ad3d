package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * One ad unit's answer from the ads server: its impression id, creatives, unit data and trace, and
 * the business data the caller sent along (the load's session id, the extra data a reward platform
 * passes back) and the id of the view that asked (_requestSessionId).
 */
class HBAdSourcesBean : Serializable {
    var impid: String? = null
    var creative: List<HBAdCreativeBean>? = null
    var ext: HBSourcesExt? = null
    var traceId: String? = null
    var timestamp: String? = null
    var _businessExtra: HBBusinessExtra? = null
    var _requestSessionId: String? = null

    /** The server's time of the answer in ms (timestamp), else the device's. */
    fun serverTimestamp(): Long = timestamp?.toLongOrNull() ?: System.currentTimeMillis()
}

class HBBusinessExtra : Serializable {
    var loadSessionId: String? = null
    var mediaExtra: Map<String?, Any?>? = null
}
