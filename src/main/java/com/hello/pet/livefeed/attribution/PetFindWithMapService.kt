/*
 * Declares the Retrofit calls for the map landing card, ad reporting and lookup, cat relationship
 * changes and lock commands. Each call posts one request model and returns an unexecuted Call of
 * HiResponse.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PetFindWithMapService {

    @POST
    fun findWithMap(@Body req: PetFindWithMapReq): Call<HiResponse<PetFindWithMapRes>>

    @MustLogin
    @POST
    fun reportAdware(@Body req: ADWareReportReq): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun fetchEffectiveAdware(@Body req: EffectiveAdwareReq): Call<HiResponse<EffectiveAdwareRes>>

    /**
     * As with reportAdware, the payload is typed Any, so no result model is parsed.
     */
    @POST
    fun changeCatRelationship(@Body req: PetFindWithMapMakeFriendReq): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun lockCommand(@Body req: PetLockCommandReq): Call<HiResponse<PetLockCommandRes>>

}
