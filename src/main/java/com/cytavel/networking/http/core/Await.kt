package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import retrofit2.Call

/**
 * awaitHiResponse for callers that pass their presenter: the callbacks it implements
 * (ApiSuccessCallback, ApiFailedCallback, NotLoginCallback) are called.
 */
suspend fun <T : Any> Call<T>.await(callback: Any? = null): T = awaitHiResponse(callback as? ApiCallback)
