package com.cytavel.ads.model

import java.io.Serializable

/** What a load carries along: the asking view's id, the load session's id, the reward platform's extra data. */
class LoadParam private constructor(
    val requestId: String,
    val loadUniqueID: String?,
    val mediaExtra: HashMap<String, Serializable>?
) {
    class Builder {
        var loadUniqueID: String? = null
        var mediaExtra: HashMap<String, Serializable>? = null

        fun build(requestId: String) = LoadParam(requestId, loadUniqueID, mediaExtra)
    }
}
