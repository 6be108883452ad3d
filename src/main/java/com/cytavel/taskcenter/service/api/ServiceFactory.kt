/*
 * Gives the task token call a Retrofit service built from the gateway's shared Retrofit instance
 * for the PET business type.
 */
package com.cytavel.taskcenter.service.api

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.service.request.HBTaskRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TaskService {
    @POST
    fun fetchTaskToken(@Body request: HBTaskRequest): Call<HiResponse<HashMap<String, Any?>>>
}

object ServiceFactory {
    /**
     * Each call asks FetchManager for its Retrofit and creates a new service proxy.
     */
    fun getMTaskFactory(): TaskService =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(TaskService::class.java)
}
