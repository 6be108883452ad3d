/*
 * Retrofit POST calls to the pet gateway. Each call sends a request model as the JSON body and
 * returns a Call that wraps a HiResponse of the matching model; PetSupportNetClient creates the
 * instances.
 */
package com.hello.pet.support.net

import com.hello.pet.support.repo.model.PetCardPurchaseResponse
import com.hello.pet.support.repo.model.PetCardSkuModel
import com.hello.pet.support.repo.model.PetUserFacadeResponse
import com.hello.pet.support.repo.request.PetCardPurchaseRequest
import com.hello.pet.support.repo.request.PetCardSkuRequest
import com.hello.pet.support.repo.request.PetUserFacadeBeanRequest
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IPetSupportService {
    /**
     * The body carries the device's city and area codes; the result describes the card purchase
     * page.
     */
    @POST
    fun queryCardSku(@Body request: PetCardSkuRequest): Call<HiResponse<PetCardSkuModel>>

    @POST
    fun purchasePetCard(@Body request: PetCardPurchaseRequest): Call<HiResponse<PetCardPurchaseResponse>>

    /**
     * The result bundles the grey-list and harmony responses into one PetUserFacadeResponse.
     */
    @POST
    fun queryUserFacade(@Body request: PetUserFacadeBeanRequest): Call<HiResponse<PetUserFacadeResponse>>
}
