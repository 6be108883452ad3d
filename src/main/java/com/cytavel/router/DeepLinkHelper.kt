package com.cytavel.router

import android.net.Uri

/** The link schemes that open the app's own pages (the host scheme and the pet scheme). */
object DeepLinkHelper {
    private val schemes = LinkedHashSet<String>()

    var hostScheme: String? = null
        private set
    var petScheme: String? = null
        private set

    fun registerHostScheme(scheme: String) {
        hostScheme = scheme
        schemes.add(scheme.lowercase())
    }

    fun registerPetScheme(scheme: String) {
        petScheme = scheme
        schemes.add(scheme.lowercase())
    }

    fun isDeepLinkScheme(scheme: String?): Boolean = scheme != null && schemes.contains(scheme.lowercase())

    /** True when the link's scheme is one of the registered app schemes. */
    fun isDeepLink(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return isDeepLinkScheme(Uri.parse(url.trim()).scheme)
    }
}
