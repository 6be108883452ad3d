package com.cytavel.h5offline

/**
 * Switches of the offline packages: offline serving (old and new containers) on by default,
 * WebP/CDN picture rewriting off until a config sets it.
 */
object OfflineConfigCenter {
    var offlineEnabled: Boolean = true

    var newOfflineEnabled: Boolean = true

    var webpEnabled: Boolean = false

    var imageCdnEnabled: Boolean = false

    /** JSON of a WebpConfigModel; empty when none is configured. */
    var webpConfig: String = ""

    fun isOfflineEnabled() = offlineEnabled
    fun isNewOfflineEnabled() = newOfflineEnabled
    fun isWebpEnabled() = webpEnabled
    fun isImageCdnEnabled() = imageCdnEnabled
}
