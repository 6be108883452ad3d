/*
 * Retrofit interface for the outage tip. One POST sends a DisasterRecoveryRequest and emits a
 * HiResponse wrapping DisasterRecoveryInfo.
 */
package com.cytavel.userbundle.remote.service.exceptiontips

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryInfo
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The service-outage tip call. */
interface DisasterRecoveryService {
    /**
     * The Observable comes from the RxJava adapter and stays cold: no request goes out until it is
     * subscribed.
     */
    @POST
    fun getDisasterRecoveryInfo(@Body request: DisasterRecoveryRequest): Observable<HiResponse<DisasterRecoveryInfo>>
}
