/*
 * Retrofit call that posts a ProtocolConfirmAction as the body; its HiResponse carries no typed
 * payload.
 */
package com.cytavel.userbundle.business.userprotocol

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The protocol update's call. */
interface ProtocolService {
    @POST
    fun confirmProtocol(@Body action: ProtocolConfirmAction): Observable<HiResponse<Any>>
}
