/*
 * Retrofit declaration of the real-name status call; the reply arrives as an RxJava Observable of
 * a HiResponse wrapping CertstatusInfo.
 */
package com.cytavel.userbundle.account.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Real-name status call. */
interface AliService {
    @POST
    fun certStatus(@Body action: GetCertstatusAction): Observable<HiResponse<CertstatusInfo>>
}
