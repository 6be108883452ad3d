package com.cytavel.allpay

import android.app.Activity
import com.cytavel.allpay.base.helper.CheckOrderStatusHelper
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.ThirdPayRequestListener
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST
import java.lang.ref.WeakReference

/** Asks the server for the page of a third-party pay ("PAY") or sign ("SIGN") of an order. */
@ActionValue("pay.third.requestUrl")
class ThirdPayRequest(
    var type: String?,
    var guid: String?,
    var serialNumber: String?,
    var thirdCode: String?
) : BaseApiModel()

class ThirdPayUrlData {
    var requestUrl: String? = null
}

/**
 * Pays or signs an order through a third party's web page (e.g. a page's Alipay pay or sign): the
 * server hands the page, the page is shown, and the order's status is read when it closes.
 */
object HBThirdPayManager {

    interface ThirdPayService {
        @POST
        fun requestUrl(@Body request: ThirdPayRequest): Observable<HiResponse<ThirdPayUrlData>>
    }

    /** The order of the last request, whose status a pay page's end is checked against. */
    private var serialNumber: String? = null

    @JvmStatic
    fun requestThirdPay(type: String?, guid: String?, serialNumber: String?, thirdCode: String?, listener: ThirdPayRequestListener) {
        this.serialNumber = serialNumber
        PayBaseNetClient.createService(ThirdPayService::class.java)
            .requestUrl(ThirdPayRequest(type, guid, serialNumber, thirdCode))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ThirdPayUrlData>() {
                override fun onApiSuccess(data: ThirdPayUrlData?) {
                    val url = data?.requestUrl
                    if (url.isNullOrEmpty()) listener.onRequestFail(-1, null) else listener.onRequestSuccess(url)
                }

                override fun onApiFailed(code: Int, msg: String?) = listener.onRequestFail(code, msg)
            })
    }

    /** Shows the channel's pay page; when it closes, the order counts as paid only if the server says so. */
    @JvmStatic
    fun startAggregatePay(activity: Activity, channel: Int, url: String, listener: AggregateResultListener) {
        val order = serialNumber
        PaySchemeWebActivity.start(activity, url, object : PaySchemeWebActivity.CallBack {
            override fun onFinish() {
                CheckOrderStatusHelper(WeakReference(activity)).checkOrderStatus(
                    channel.toString(), null, order, order,
                    { listener.onSuccess() }, { code, msg -> listener.onFail(code, msg) })
            }
        })
    }
}
