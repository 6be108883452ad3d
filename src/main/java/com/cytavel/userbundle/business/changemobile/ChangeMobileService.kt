/*
 * Retrofit endpoints for changing the bound mobile. The two checks return RxJava Observables. The
 * two bind calls return a Call, so ChangeBindMobileImpl can await them in a coroutine. Every reply
 * has an untyped body, so callers act only on success and message.
 */
package com.cytavel.userbundle.business.changemobile

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Changing the bound mobile: check the old one, check the new one, bind. */
interface ChangeMobileService {
    @POST
    fun validateMobile(@Body action: ChangeMobileValidateAction): Observable<HiResponse<Any?>>

    @POST
    fun checkMobileValid(@Body action: ChangeMobileValidAction): Observable<HiResponse<Any?>>

    @POST
    fun bindMobile(@Body action: ChangeMobileBindAction): Call<HiResponse<Any?>>

    /**
     * Used both to confirm the old number and to bind a new one; the action's last flag tells the
     * two apart.
     */
    @POST
    fun bindMobileForOffLine(@Body action: BindMobileForOffLineAction): Call<HiResponse<Any?>>
}
