package com.cytavel.bifrost.utils

import android.net.Uri

/** Part of the Bifrost mini-app SDK stand-in: URL helpers. */
object NetUtils {
    /** The query parameters of [url], decoded; the last value of a repeated name wins. */
    fun getUrlParams(url: String?): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (url.isNullOrEmpty()) return map
        val uri = Uri.parse(url)
        for (name in uri.queryParameterNames) {
            uri.getQueryParameters(name).lastOrNull()?.let { map[name] = it }
        }
        return map
    }
}
