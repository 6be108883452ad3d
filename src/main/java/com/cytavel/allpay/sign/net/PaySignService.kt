/*
 * Retrofit interface for the sign, freeze and result-query calls. Each method posts its request
 * object as the body and returns an RxJava Observable of the reply wrapped in HiResponse.
 */
package com.cytavel.allpay.sign.net

import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PaySignService {
    @POST
    fun signContract(@Body request: com.cytavel.allpay.sign.model.api.SignContractRequest): Observable<HiResponse<String>>

    @POST
    fun unSignContract(@Body request: com.cytavel.allpay.sign.model.api.UnSignContractRequest): Observable<HiResponse<String>>

    /**
     * The freeze call shares this service but takes its request and reply types from the freeze
     * package.
     */
    @POST
    fun freeze(@Body request: com.cytavel.allpay.freeze.model.api.FreezeRequest): Observable<HiResponse<com.cytavel.allpay.freeze.model.api.FreezeResponse>>

    @POST
    fun getBalanceSign(@Body request: com.cytavel.allpay.sign.model.api.GetBalanceSignRequest): Observable<HiResponse<com.cytavel.allpay.sign.model.entity.BalanceSignData>>

    /**
     * The reply's elements are typed only as Any, so callers must convert each listed scene
     * themselves.
     */
    @POST
    fun checkSignResult(@Body request: CheckSignResultRequest): Observable<HiResponse<List<Any>>>

    @POST
    fun getBalanceSignResult(@Body request: GetBalanceSignResultRequest): Observable<HiResponse<BalanceSignResultData>>

    @POST
    fun getOrderVoucherResult(@Body request: GetOrderVoucherResultRequest): Observable<HiResponse<OrderVoucherResultData>>
}
