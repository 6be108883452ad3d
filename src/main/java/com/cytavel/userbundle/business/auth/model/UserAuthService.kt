/*
 * Retrofit declarations for the third-party token fetch and the consent call. Both return RxJava
 * Observables, so UserAuthInfoManager can run them on the io scheduler and observe them on the
 * main thread.
 */
package com.cytavel.userbundle.business.auth.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.model.api.GetUserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAllowAuthRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Third-party authorisation calls. */
interface UserAuthService {
    @POST
    fun fetchUserAuthCode(@Body request: GetUserAuthCodeRequest): Observable<HiResponse<UserAuthCodeInfo>>

    @POST
    fun allowAuth(@Body request: UserAllowAuthRequest): Observable<HiResponse<Any?>>
}
