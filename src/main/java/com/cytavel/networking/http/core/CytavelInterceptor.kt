package com.cytavel.networking.http.core

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * Addresses each gateway request to the URL its provider gave (Retrofit only knows a placeholder
 * base), answers a @MustLogin call without token locally with a token error, reports the call to
 * the call/trace listeners and logs it when logging is on.
 */
class CytavelInterceptor(private val loggingEnabled: Boolean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body() as? GatewayBody ?: return chain.proceed(request)
        if (body.loginMissing) {
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(GatewayBody.JSON, "{\"code\":${HiResponse.CODE_TOKEN_ERROR},\"msg\":\"请先登录\"}"))
                .build()
        }
        val addressed = request.newBuilder().url(body.url).build()
        val start = System.currentTimeMillis()
        var httpCode = -1
        try {
            val response = chain.proceed(addressed)
            httpCode = response.code()
            return response
        } finally {
            val cost = System.currentTimeMillis() - start
            if (loggingEnabled) Log.d("Fetch", "${body.action} -> ${body.url} [$httpCode] ${cost}ms ${body.json}")
            FetchProxy.callListeners.forEach { it?.onCallEnd(body.action, body.url, httpCode, cost) }
        }
    }
}
