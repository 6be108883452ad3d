/*
 * Retrofit endpoint that sends a MatchModelApi as the POST body and returns a Call. The reply
 * wraps the matched share code as a MatchEntity.
 */
package com.cytavel.userbundle.business.clip.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PincodeService {
    @POST
    fun match(@Body request: MatchModelApi): Call<HiResponse<MatchEntity>>
}
