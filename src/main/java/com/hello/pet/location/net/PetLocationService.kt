/*
 * Declares the Retrofit call that posts a PetIPDataRequest body and returns a HiResponse-wrapped
 * PetIPDataResponse for IP-based location.
 */
package com.hello.pet.location.net

import com.hello.pet.location.net.request.PetIPDataRequest
import com.hello.pet.location.net.response.PetIPDataResponse
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PetLocationService {

    @POST
    fun fetchIpLocation(@Body request: PetIPDataRequest): Call<HiResponse<PetIPDataResponse>>

}
