/*
 * Builds pet deep link strings from a path and optional parameters, using the router's pet scheme
 * when set and the default scheme otherwise; buildUrl gives the same result as buildProtocolUrl.
 */
package com.cytavel.routerprotocol.service.pet.config

import android.net.Uri
import com.cytavel.router.DeepLinkHelper

/** Builds the app's pet deep links: <pet scheme>://cytavel.com/<path>?<params>. */
object PetProtocolConfig {
    private const val DEFAULT_SCHEME = "cynorex"
    private const val HOST = "cytavel.com"

    /** Null values are left out; values are URL-encoded. */
    @JvmStatic
    fun buildProtocolUrl(path: String, params: Map<String, Any?>?): String {
        val builder = Uri.Builder()
            .scheme(DeepLinkHelper.petScheme ?: DEFAULT_SCHEME)
            .authority(HOST)
            .path(path)
        // A null map adds no query, and neither does a map holding only null values.
        params?.forEach { (k, v) -> if (v != null) builder.appendQueryParameter(k, v.toString()) }
        return builder.build().toString()
    }

    @JvmStatic
    fun buildUrl(path: String, params: Map<String, Any?>?): String = buildProtocolUrl(path, params)
}
