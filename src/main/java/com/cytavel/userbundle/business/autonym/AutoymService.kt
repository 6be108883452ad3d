/*
 * Retrofit declaration that asks the server for an Alipay authorization order for the real-name
 * check. The order returns as an Observable of a HiResponse wrapping the login package's AuthInfo.
 */
package com.cytavel.userbundle.business.autonym

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Alipay authorisation order for real-name checks. */
interface AutoymService {
    @POST
    fun autonymAuth(@Body action: AutonymAuthAction): Observable<HiResponse<AuthInfo>>
}
