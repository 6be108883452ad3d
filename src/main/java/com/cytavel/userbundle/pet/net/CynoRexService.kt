/*
 * Declares a Retrofit service with two POST calls, each sending its request model as the body and
 * returning a Call that does nothing until executed or enqueued, with the result wrapped in
 * HiResponse.
 */
package com.cytavel.userbundle.pet.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.pet.net.request.UserRegisterRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface CynoRexService {

    /**
     * 注册用户
     */
    @POST
    @MustLogin
    fun registerUser(@Body userRegisterRequest: UserRegisterRequest): Call<HiResponse<Any>>

    /**
     * 登录
     */
    @POST
    @MustLogin
    fun login(@Body loginAction: LoginAction): Call<HiResponse<LoginInfo>>
}
