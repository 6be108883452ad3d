package com.pet.business.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.pet.business.house.model.api.CatHouseListRequest
import com.pet.business.house.model.entity.CatHouseListResult
import com.pet.business.repo.request.FriendLeaderBoardRequest
import com.pet.business.repo.request.PetUnReadMsgNumberRequest
import com.pet.business.repo.request.PetUserNotifyStateUploadRequest
import com.pet.business.repo.request.UpdateProfileRequest
import com.pet.business.repo.response.FriendLeadBoardResponse
import com.pet.business.repo.response.PetUnReadMsgNumberResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Gateway actions of the pet home module.
 */
interface PetService {
    @POST
    fun fetchCatHouseList(@Body request: CatHouseListRequest): Call<HiResponse<CatHouseListResult>>

    @POST
    @MustLogin
    fun friendLeaderboard(@Body request: FriendLeaderBoardRequest): Call<HiResponse<FriendLeadBoardResponse>>

    @POST
    @MustLogin
    fun updateProfile(@Body request: UpdateProfileRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun fetchUnReadMsgNumber(@Body request: PetUnReadMsgNumberRequest): Call<HiResponse<PetUnReadMsgNumberResponse>>

    @POST
    fun uploadUserAppNotifyState(@Body request: PetUserNotifyStateUploadRequest): Call<HiResponse<Any>>
}

/**
 * Gateway client of the pet home module: a PetService proxy from the PET Retrofit.
 */
object PetNetClient {
    @JvmStatic
    fun fetchPetService(): PetService =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(PetService::class.java)
}
