/*
 * Declares the game container's gateway calls, both marked MustLogin: submitting a medal light-up
 * and fetching the medal map. Each returns a Retrofit Call, which sends nothing until the caller
 * executes or enqueues it.
 */
package com.hello.game.container.net

import com.hello.game.container.net.model.GameLightRequest
import com.hello.game.container.net.model.GameRequest
import com.hello.game.container.net.model.MedalMapEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface GameNetService {


    @POST
    @MustLogin
    fun submitLight(@Body request: GameLightRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun requestMedal(@Body request: GameRequest): Call<HiResponse<MedalMapEntity>>

}
