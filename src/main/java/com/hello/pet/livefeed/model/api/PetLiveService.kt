/*
 * Retrofit interface for the image proof and image verification calls. Both need a login, send
 * their nullable request as the POST body, and return a Call whose payload is wrapped in
 * HiResponse.
 */
package com.hello.pet.livefeed.model.api

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PetLiveService {

    @MustLogin
    @POST
    fun directImageProof(@Body qrCodeRequest: ImageProofRequest?): Call<HiResponse<ImageProofRes?>>

    @MustLogin
    @POST
    fun getImageVerification(@Body qrCodeRequest: ImageVerificationRequest?): Call<HiResponse<ImageVerificationRes?>>

}
