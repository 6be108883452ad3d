package com.cytavel.networking.http.core

/**
 * Says where a Retrofit built by Fetch posts its requests: url() is read for every request, so a
 * changed environment applies to services already created.
 */
abstract class NetworkingProvider {
    abstract fun url(): String

    /** Called when the gateway at url() could not be reached. */
    abstract fun onTestFailed()

    /** A provider's own crypto setting; null keeps the global Config's. */
    open fun customCryptoConfig(): CryptoConfig? = null

    class CryptoConfig {
        var isEncryptEnabled: Boolean = false

        val isCryptoEnabled: Boolean
            get() = isEncryptEnabled
    }
}
