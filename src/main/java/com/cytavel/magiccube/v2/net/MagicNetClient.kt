package com.cytavel.magiccube.v2.net

import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Posts a card's request (an action with its params) to the gateway of a module (its biz type). */
object MagicNetClient {

    interface MagicService {
        @POST
        fun post(@Body body: HashMap<String, Any?>): Call<HiResponse<HashMap<String, Any?>?>>
    }

    /** Blocking: call it off the main thread. */
    fun request(module: String, action: String, params: Map<String, Any?>): HiResponse<HashMap<String, Any?>?> {
        val body = HashMap<String, Any?>(params).apply { put("action", action) }
        val service = FetchManager.getInstance().getRetrofit(module).create(MagicService::class.java)
        return service.post(body).execute().body() ?: throw IllegalStateException("empty reply to $action")
    }
}
