package com.cytavel.userbundle.environment

import android.net.Uri

/** URLs of the user module's H5 projects: a project under a site, with query parameters added. */
object UserH5EnvHelper {
    @JvmStatic
    fun getH5Url(base: String, project: String): String = if (base.endsWith("/")) "$base$project/" else "$base/$project/"

    @JvmStatic
    fun addParams(url: String, params: Map<String, String>): String {
        val builder = Uri.parse(url).buildUpon()
        params.forEach { (k, v) -> builder.appendQueryParameter(k, v) }
        return builder.build().toString()
    }
}
