/*
 * Request, response and Retrofit interface for the recharge switch. SwitchRequest is posted, and
 * the answer's newSystem flag is nullable.
 */
package com.cytavel.userbundle.remote.service.pay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Asks whether top-up runs on the new (Flutter) recharge system. */
@ActionValue("user.wallet.rechargeSwitch")
class SwitchRequest : BaseApiModel()

/**
 * newSystem stays null when the server omits it, so callers must tell null apart from false.
 */
class SwitchResponse(var newSystem: Boolean? = null)

interface RechargeSwitchService {
    @POST
    fun getRechargeSwitch(@Body request: SwitchRequest): Observable<HiResponse<SwitchResponse>>
}
