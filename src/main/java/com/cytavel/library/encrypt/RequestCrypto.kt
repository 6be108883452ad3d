package com.cytavel.library.encrypt

import android.content.res.AssetManager

/**
 * The gateway's static request crypto: bodies are encrypted and replies decrypted by the app's
 * native key library (l), in its release or debug key set. The library is loaded on first use.
 */
class RequestCrypto(private val assets: AssetManager, private val debug: Boolean) {
    private val release: Int
        get() = if (debug) 0 else 1

    fun encrypt(plain: ByteArray): ByteArray? = l.encryptBytes(plain, release)

    fun decrypt(data: ByteArray): ByteArray? = l.decryptBytes(data, release)

    /** Bytes transformed with the key material the native library keeps in the assets. */
    fun transform(data: ByteArray): ByteArray? = l.transformWithAssets(data, assets)
}
