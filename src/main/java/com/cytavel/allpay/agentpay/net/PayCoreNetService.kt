/*
 * Retrofit calls of the pay core, each answered as an RxJava Observable of HiResponse: confirming
 * a payment returns its ComponentData, and the order status query feeds CheckOrderStatusHelper's
 * polling.
 */
package com.cytavel.allpay.agentpay.net

import com.cytavel.allpay.base.helper.OrderStatusRequest
import com.cytavel.allpay.base.helper.OrderStatusData
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayCoreNetService {
    @POST
    fun confirmPay(@Body request: CCbPayConfigRequest): Observable<HiResponse<ComponentData>>

    @POST
    fun queryOrderStatus(@Body request: OrderStatusRequest): Observable<HiResponse<OrderStatusData>>
}
