/*
 * Declares Retrofit calls that post convention requests; each returns an unexecuted Call wrapping
 * a HiResponse.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PetConventionService {
    @POST
    fun fetchConvention(@Body req: PetConventionReq): Call<HiResponse<PetConventionRes>>

    /**
     * The payload is typed Any, so no specific body model is parsed for the confirmation.
     */
    @POST
    fun confirmProtocol(@Body req: PetConventionSureReq): Call<HiResponse<Any>>
}
