package com.cytavel.taskcenter.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.taskcenter.ext.logDebug
import retrofit2.Call

/** Awaits the gateway's reply to [action]; callbacks go to [callback] when it is an ApiCallback. */
suspend fun <T : Any> Call<HiResponse<T>>.awaitResponse(callback: Any?, action: String?): HiResponse<T> {
    val response = awaitHiResponse(callback as? ApiCallback)
    logDebug("$action -> ${response.code} ${response.msg}")
    return response
}
