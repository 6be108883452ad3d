/*
 * Retrofit calls of the NPS survey, each POSTing its request as the body and returning an RxJava
 * Observable of a HiResponse. loadTemplate yields an NPSTemplateInfo, while saveData and cancel
 * carry untyped Any data.
 */
package com.rentatix.sinan.nps.engine.network

import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface NPSService {

    @POST
    fun loadTemplate(@Body request: NPSTemplateRequest): Observable<HiResponse<NPSTemplateInfo>>

    @POST
    fun saveData(@Body request: NPSSaveDataRequest): Observable<HiResponse<Any>>

    @POST
    fun cancel(@Body request: NPSCancelRequest): Observable<HiResponse<Any>>
}
