package com.cytavel.networking.http.core.cache

import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.GatewayBody
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Fallback for gateway calls: each successful reply is kept beside the HTTP cache, keyed by the
 * request body (action, token and fields); when a later identical request fails on the network (on
 * whichever server address), the kept reply is answered instead (header "Cache-Fallback: 1").
 */
class CytaVelCacheInterceptor(cache: Cache, private val crypto: RequestCrypto) : Interceptor {
    private val dir = File(cache.directory(), "fallback")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body() as? GatewayBody ?: return chain.proceed(request)
        val file = File(dir, key(body.json))
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            if (!file.exists()) throw e
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Cache-Fallback", "1")
                .body(ResponseBody.create(GatewayBody.JSON, file.readBytes())).build()
        }
        val replyBody = response.body()
        if (!response.isSuccessful || replyBody == null) return response
        val bytes = replyBody.bytes()
        try {
            dir.mkdirs()
            file.writeBytes(bytes)
        } catch (ignored: IOException) {
        }
        return response.newBuilder().body(ResponseBody.create(replyBody.contentType(), bytes)).build()
    }

    private fun key(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
