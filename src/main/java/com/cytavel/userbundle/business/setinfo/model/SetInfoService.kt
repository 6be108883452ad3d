/*
 * Retrofit calls for user settings, each posting an action body and returning an Observable of a
 * HiResponse: the configs lookup, whether a security password exists, and setting one.
 */
package com.cytavel.userbundle.business.setinfo.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction
import com.cytavel.userbundle.business.setinfo.model.api.SetSecurityPSWAction
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The user's settings calls. */
interface SetInfoService {
    @POST
    fun getUserConfigsApollo(@Body action: UserConfigsApolloPlusAction): Observable<HiResponse<UserConfigsApolloModel>>

    @POST
    fun checkSecurityPSWStatus(@Body action: CheckSecurityPSWStatusAction): Observable<HiResponse<Boolean>>

    /**
     * SetUserSecurityPSWActivity, the caller shown here, only reads success or failure from this
     * call.
     */
    @POST
    fun setSecurityPSW(@Body action: SetSecurityPSWAction): Observable<HiResponse<Any?>>
}
