/*
 * Retrofit interface for the ID-card check: it posts a CheckIdCardAction as the body and returns
 * an Observable of HiResponse holding CheckIdCardInfo.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface IdCardService {
    @POST
    fun checkIdCard(@Body request: CheckIdCardAction): Observable<HiResponse<CheckIdCardInfo>>
}
