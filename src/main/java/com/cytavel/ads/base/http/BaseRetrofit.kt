package com.cytavel.ads.base.http

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A Retrofit for an ads server: its base URL, JSON bodies. */
object BaseRetrofit {
    fun create(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(BaseOkHttpClient.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
