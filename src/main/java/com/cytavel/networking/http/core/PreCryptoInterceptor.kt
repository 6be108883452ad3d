package com.cytavel.networking.http.core

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks a gateway request for CryptoInterceptor: the action becomes the request's String tag,
 * which is what CryptoInterceptor looks for before it encrypts a body.
 */
class PreCryptoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val action = (request.body() as? GatewayBody)?.action ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().tag(String::class.java, action).build())
    }
}
