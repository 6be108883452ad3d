package com.rentatix.sinan.engine

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * What the survey engine runs on: the platform gateway's Retrofit (frequency checks, answers),
 * the client that fetches template files from [templateBaseUrl], and how a template's link opens.
 */
class Config(
    val platformRetrofit: Retrofit,
    val okHttpClient: OkHttpClient,
    val templateBaseUrl: String,
    val snLinkStarter: SNLinkStarter
)
