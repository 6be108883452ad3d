package com.hello.pet.support.utils

import android.net.Uri

/** Splits a link such as petapp://host/pet/topic?id=1 into its route path and its parameters. */
object PetUrlDecodeUtil {
    @JvmStatic
    fun getUrlPath(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return Uri.parse(url).path ?: ""
    }

    @JvmStatic
    fun getUrlParams(url: String?): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        if (url.isNullOrEmpty()) return params
        val uri = Uri.parse(url)
        if (uri.isOpaque) return params
        for (name in uri.queryParameterNames) {
            params[name] = uri.getQueryParameter(name) ?: ""
        }
        return params
    }
}
