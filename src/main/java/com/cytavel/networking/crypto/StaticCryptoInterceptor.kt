/*
 * Encrypts each request body and decrypts each successful reply body. intercept reads the whole
 * body into memory and swaps it for an octet-stream body holding encrypt's output. After the call
 * it replaces a successful reply's body with decrypt's output, keeping the reply's original
 * content type. encrypt and decrypt are the points the dynamic scheme overrides, and both turn a
 * null from RequestCrypto into IOException.
 */
package com.cytavel.networking.crypto

import com.cytavel.library.encrypt.RequestCrypto
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException

/**
 * The static-key scheme: the request body is encrypted with the app's fixed key and the reply
 * decrypted with it.
 */
open class StaticCryptoInterceptor(private val crypto: RequestCrypto) : Interceptor {

    protected open fun encrypt(plain: ByteArray): ByteArray =
        crypto.encrypt(plain) ?: throw IOException("request encryption failed")

    protected open fun decrypt(data: ByteArray): ByteArray =
        crypto.decrypt(data) ?: throw IOException("reply decryption failed")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A request without a body, such as a GET, passes through untouched.
        val body = request.body() ?: return chain.proceed(request)
        val buffer = Buffer()
        body.writeTo(buffer)
        val sealed = RequestBody.create(OCTET, encrypt(buffer.readByteArray()))
        val response = chain.proceed(request.newBuilder().method(request.method(), sealed).build())
        val replyBody = response.body() ?: return response
        // Unsuccessful replies are returned as received, still encrypted.
        if (!response.isSuccessful) return response
        val type = replyBody.contentType()
        // bytes() reads and closes the reply body, so a new body is built from the decrypted
        // bytes.
        val plain = decrypt(replyBody.bytes())
        return response.newBuilder().body(ResponseBody.create(type, plain)).build()
    }

    companion object {
        val OCTET: MediaType = MediaType.parse("application/octet-stream")!!
    }
}
