package com.cytavel.ads.base.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The ads server's HTTP client: short timeouts (an ad that is late is not shown), the given interceptors. */
object BaseOkHttpClient {
    fun create(vararg interceptors: Interceptor): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .apply { interceptors.forEach { addInterceptor(it) } }
        .build()
}
