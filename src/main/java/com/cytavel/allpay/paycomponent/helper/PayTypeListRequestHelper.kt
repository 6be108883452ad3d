/*
 * Fetches the cashier's pay channels on the IO scheduler and delivers the result on the main
 * thread. Each of the three observer outcomes calls onComplete before onSuccess or onFail, so a
 * caller can end its loading state before it reacts to the result.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.net.StandardCashierNetService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Loads the cashier's pay channels; every outcome ends with onComplete, on the main thread. */
object PayTypeListRequestHelper {
    fun requestPayTypes(
        activity: Activity,
        request: StandardCashierRequest,
        onSuccess: (PayTypeData) -> Unit,
        onFail: (Int, String?) -> Unit,
        onComplete: () -> Unit
    ) {
        PayBaseNetClient.createService(StandardCashierNetService::class.java).getPayTypes(request)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayTypeData>() {
                override fun onApiSuccess(data: PayTypeData?) {
                    onComplete()
                    // A successful response without data is reported as an unknown error, so
                    // onSuccess always gets a non-null PayTypeData.
                    if (data == null) onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
                    else onSuccess(data)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    onComplete()
                    onFail(code, msg)
                }

                // An invalid login is reported with the NOT_LOGIN code, not with a code from the
                // server.
                override fun notLoginOrTokenInvalid() {
                    onComplete()
                    onFail(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
                }
            })
    }
}
