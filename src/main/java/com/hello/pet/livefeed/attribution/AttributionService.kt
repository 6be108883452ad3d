/*
 * Retrofit interface with three POST calls: one sends attribution data, one submits a convention
 * request returning PetConventionRes, and one confirms it; each result comes wrapped in
 * HiResponse.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AttributionService {
    @POST
    fun submitAttribution(@Body req: AttributionReqEntity):Call<HiResponse<Any>>
    @POST
    fun submitConvention(@Body req: PetConventionReq):Call<HiResponse<PetConventionRes>>
    @POST
    fun confirmConvention(@Body req: PetConventionSureReq):Call<HiResponse<Any>>


}
