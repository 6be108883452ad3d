/*
 * One PayResultRequest per call carries the order guids to StandardCashierNetService.getPayResult.
 * The answer is observed on the main thread, dropped once the activity is finishing, and otherwise
 * routed to onResult or onFail.
 */
package com.cytavel.allpay.paycomponent.dialog

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.net.PayResultRequest
import com.cytavel.allpay.paycomponent.net.StandardCashierNetService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Asks the server about paid orders: their amounts, and (result) whether the pay success page
 * follows the cashier. Answers on the main thread while the page lives.
 */
class CheckPayResultPageSwitchHelper(private val activity: Activity) {
    fun checkAndBuildCross(
        orderGuids: List<String>,
        onResult: (PayResultData) -> Unit,
        onFail: (Int, String?) -> Unit
    ) {
        // No retry or polling here: one request, one answer.
        PayBaseNetClient.createService(StandardCashierNetService::class.java)
            .getPayResult(PayResultRequest().apply { guids = orderGuids })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayResultData>() {
                override fun onApiSuccess(data: PayResultData?) {
                    if (activity.isFinishing) return
                    // An empty body counts as a failure with the generic code and a null message,
                    // so onFail callers must accept null.
                    if (data == null) onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, null) else onResult(data)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    // Server failures pass their code and message through unchanged, the message
                    // possibly null.
                    if (!activity.isFinishing) onFail(code, msg)
                }

                override fun notLoginOrTokenInvalid() {
                    // A login problem is reported with NOT_LOGIN's code and text.
                    if (!activity.isFinishing) onFail(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
                }
            })
    }
}
