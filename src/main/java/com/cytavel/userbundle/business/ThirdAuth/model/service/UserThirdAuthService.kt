/*
 * Returns a Retrofit Call, which the caller must execute or enqueue; the reply wraps
 * UserThirdAuthInfo.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserThirdAuthService {
    @POST
    fun getUserThirdAuth(@Body request: UserThirdAuthInfoRequest): Call<HiResponse<UserThirdAuthInfo>>
}
