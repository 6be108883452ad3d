/*
 * Declares the cashier's two server calls and the body of the result query. Both methods POST
 * their body and return an Observable of the wrapped response.
 */
package com.cytavel.allpay.paycomponent.net

import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Asks what a paid order's result is, and whether the pay result page follows. */
@ActionValue("pay.cashier.getPayResult")
class PayResultRequest : BaseApiModel() {
    /**
     * The guids of the orders to query, as held in OrderInfoBean.guid.
     */
    var guids: List<String>? = null
}

interface StandardCashierNetService {
    @POST
    fun getPayTypes(@Body request: StandardCashierRequest): Observable<HiResponse<PayTypeData>>

    @POST
    fun getPayResult(@Body request: PayResultRequest): Observable<HiResponse<PayResultData>>
}
