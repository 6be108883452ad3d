/*
 * Retrofit call that sends a PayConfigAction and emits a HiResponse wrapping PayConfigData through
 * an Observable.
 */
package com.cytavel.userbundle.pay

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.pay.model.api.PayConfigAction
import com.cytavel.userbundle.pay.model.entity.PayConfigData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayService {
    /**
     * Nothing is sent until the Observable is subscribed.
     */
    @POST
    fun getPayConfig(@Body action: PayConfigAction): Observable<HiResponse<PayConfigData>>
}
