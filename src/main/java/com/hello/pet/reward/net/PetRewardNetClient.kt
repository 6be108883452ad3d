/*
 * Declares the two reward-task gateway calls as a Retrofit interface. PetRewardNetClient builds it
 * from FetchManager's Retrofit for the pet business type. Each call returns a Retrofit Call that
 * the caller must execute or enqueue.
 */
package com.hello.pet.reward.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.hello.pet.reward.net.request.PetRewardCreateTask
import com.hello.pet.reward.net.request.PetRewardFetchStatus
import com.hello.pet.reward.net.response.PetRewardCreateTaskResponse
import com.hello.pet.reward.net.response.PetRewardFetchTaskStatusResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Gateway calls of the reward-video task: create the task, then ask whether it was rewarded. */
interface PetRewardService {
    @POST
    fun createTask(@Body request: PetRewardCreateTask): Call<HiResponse<PetRewardCreateTaskResponse>>

    @POST
    fun fetchStatus(@Body request: PetRewardFetchStatus): Call<HiResponse<PetRewardFetchTaskStatusResponse>>
}

object PetRewardNetClient {
    /**
     * This is a getter, so every read calls create again on the Retrofit. A caller making several
     * calls can keep one instance.
     */
    val service: PetRewardService
        get() = FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(PetRewardService::class.java)
}
