/*
 * Extends the static-key interceptor with a session key fetched from secretUrl. The stored device
 * fingerprint hash is sent in a JSON body sealed with the static crypto, and secretKey inside the
 * decrypted reply's data object becomes the key. encrypt and decrypt obtain the key lazily through
 * sessionKey(), which is synchronized, so concurrent requests wait for a single fetch. With
 * enabled false both fall back to the static scheme and no key is requested. The subclass also
 * refetches when the stored fingerprint no longer matches the one the key was fetched for.
 */
package com.cytavel.networking.crypto

import android.content.Context
import android.util.Base64
import com.cytavel.library.encrypt.NewRC4Utils
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.utils.Prefs
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.IOException

/**
 * The dynamic-key scheme: a session key is asked from secretUrl for this device (its
 * fingerprint hash, sealed with the static key) and bodies are RC4-encrypted with it
 * (base64, RC4, base64) and replies decrypted the same way.
 */
open class DynamicCryptoInterceptor(
    context: Context,
    private val secretUrl: String,
    private val crypto: RequestCrypto,
    private val enabled: Boolean
) : StaticCryptoInterceptor(crypto) {
    protected val prefs = Prefs(context)
    @Volatile
    protected var key: String? = null
    @Volatile
    protected var keyFingerprint: String? = null

    protected open fun needNewKey(): Boolean = key == null

    /**
     * Runs a blocking network call inside whichever request first needs the key.
     */
    @Synchronized
    protected fun sessionKey(): String {
        if (needNewKey()) {
            val fingerprint = prefs.getFingerprintHash()
            val sealed = crypto.encrypt(JSONObject().put("deviceHash", fingerprint).toString().toByteArray())
                ?: throw IOException("key request encryption failed")
            val request = Request.Builder().url(secretUrl)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), sealed)).build()
            // A fresh client with no interceptors, so the key request does not pass through this
            // interceptor again. The HTTP status is not checked; a missing reply body throws
            // IOException.
            val reply = OkHttpClient().newCall(request).execute().use { it.body()?.bytes() }
                ?: throw IOException("no session key")
            val json = JSONObject(String(crypto.decrypt(reply) ?: throw IOException("key reply decryption failed")))
            // A missing data object or a missing or empty secretKey throws before the assignment,
            // so key keeps its earlier value.
            key = json.optJSONObject("data")?.optString("secretKey")?.takeIf { it.isNotEmpty() }
                ?: throw IOException("no session key")
            // Set only after a key was read, so after any failure above needNewKey still holds and
            // the next call fetches again.
            keyFingerprint = fingerprint
        }
        return key!!
    }

    override fun encrypt(plain: ByteArray): ByteArray {
        if (!enabled) return super.encrypt(plain)
        // The body is base64-encoded, RC4-transformed as text with the session key, and the result
        // is base64-encoded again.
        val base64 = Base64.encodeToString(plain, Base64.DEFAULT)
        val rc4 = NewRC4Utils.instance.rc4Transform(sessionKey(), base64)
        return Base64.encode(rc4.toByteArray(), Base64.DEFAULT)
    }

    override fun decrypt(data: ByteArray): ByteArray {
        if (!enabled) return super.decrypt(data)
        // The reply bytes are decoded as UTF-8 text before the session key is applied.
        return NewRC4Utils.instance.decrypt(sessionKey(), String(data)).toByteArray()
    }
}

/** The dynamic-key scheme that asks for a new session key whenever the device fingerprint changed. */
class UpdateDynamicCryptoInterceptor(context: Context, secretUrl: String, crypto: RequestCrypto, enabled: Boolean) :
    DynamicCryptoInterceptor(context, secretUrl, crypto, enabled) {
    /**
     * Reads the stored fingerprint on every check, so a hash changed through
     * Prefs.setFingerprintHash makes the next request fetch a new key.
     */
    override fun needNewKey(): Boolean = key == null || keyFingerprint != prefs.getFingerprintHash()
}
