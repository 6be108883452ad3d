/*
 * Declares the five mall calls as Retrofit POST endpoints, each taking one PetApiModel subclass as
 * its JSON body and returning HiResponse-wrapped results. Each call returns an unsent Retrofit
 * Call, which the caller must run with execute or enqueue. MallNetClient supplies the proxy, and
 * the request classes carry the parameters.
 */
package com.pet.mall.net

import com.cytavel.networking.http.core.HiResponse
import com.pet.mall.request.CheckMallStatusRequest
import com.pet.mall.request.MallAccountRequest
import com.pet.mall.request.PetMallAuthUrlRequest
import com.pet.mall.request.PetMallPromoteUrlRequest
import com.pet.mall.request.YouZanAccountRequest
import com.pet.mall.service.model.MallBindInfo
import com.pet.mall.service.model.PetAuthUrlResponse
import com.pet.mall.service.model.PetPromoteUrlResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

internal interface MallNetService {

    /**
     * Sends a PetMallAuthUrlRequest body, whose origin defaults to 3, and yields a
     * PetAuthUrlResponse.
     */
    @POST
    @MustLogin
    fun requestMallAuthUrl(
            @Body request: PetMallAuthUrlRequest
    ): Call<HiResponse<PetAuthUrlResponse>>

    /**
     * Carries promoteType, origin and itemId, plus the location fields that every PetApiModel
     * adds.
     */
    @POST
    @MustLogin
    fun requestMallPromoteUrl(
            @Body request: PetMallPromoteUrlRequest
    ): Call<HiResponse<PetPromoteUrlResponse>>

    /**
     * The origin in the request may stay null; the result is a MallBindInfo.
     */
    @POST
    @MustLogin
    fun checkMallStatus(
            @Body request: CheckMallStatusRequest
    ): Call<HiResponse<MallBindInfo>>

    /**
     * Binds the outside account from a YouZanAccountRequest; the body of the response is only a
     * Boolean.
     */
    @POST
    @MustLogin
    fun bindUserOutAccount(
            @Body request: YouZanAccountRequest
    ): Call<HiResponse<Boolean>>

    /**
     * Sends a MallAccountRequest holding thirdToken and origin; the result is a Boolean, as with
     * bindUserOutAccount.
     */
    @POST
    @MustLogin
    fun bindMallUserAccount(
            @Body request: MallAccountRequest
    ): Call<HiResponse<Boolean>>

}
