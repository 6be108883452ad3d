package com.cytavel.devicefingerprint

/**
 * Stands in for the device-fingerprint SDK (not served). The fingerprint comes from its server,
 * which cannot be had, so no fingerprint or server token is known until one is set.
 */
object ServerFingerprint {
    @Volatile
    private var serverToken: String? = null

    @JvmStatic
    fun hasFingerprint(): Boolean = !serverToken.isNullOrEmpty()

    @JvmStatic
    fun getServerToken(): String? = serverToken

    @JvmStatic
    fun setServerToken(token: String?) {
        serverToken = token
    }
}
