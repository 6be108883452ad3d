/*
 * Retrofit declaration of the coin-record call: it posts a HelloBiRecordAction as the body and
 * emits the wrapped HelloBiHistory page as an RxJava Observable.
 */
package com.cytavel.userbundle.business.hellobi.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface HelloBiService {
    @POST
    fun gethelloBiRecord(@Body action: HelloBiRecordAction): Observable<HiResponse<HelloBiHistory>>
}
