/*
 * Builds an OrderStatusRequest and queries PayCoreNetService on the io scheduler, handing each
 * answer to the main thread. pollOrderStatus schedules the first query on a main-looper Handler,
 * and each unpaid answer schedules the next until the count runs out. The activity is held weakly
 * and checked before each query and each answer, so a finished or collected page ends the chain
 * with no callback at all.
 */
package com.cytavel.allpay.base.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.net.PayCoreNetService
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/** Asks the server whether an order was paid. */
@ActionValue("pay.core.queryOrderStatus")
class OrderStatusRequest : BaseApiModel() {
    var channel: String? = null
    var businessType: String? = null
    var businessKey: String? = null
    var orderId: String? = null
    var guid: String? = null
}

/** status: 1 paid, 0 not paid (yet). */
class OrderStatusData {
    /**
     * Defaults to 0, so a missing status reads as not paid.
     */
    var status: Int = 0

    fun isPaid() = status == 1
}

/**
 * Reads an order's pay status from the server, once or polled: up to count queries, the first
 * after startDelay, then every delay ms, until it is paid. Results come on the main thread while
 * the activity lives.
 */
class CheckOrderStatusHelper(private val activityRef: WeakReference<Activity>) {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * One immediate query: count 1 and no delay, so an unpaid answer fails at once.
     */
    fun checkOrderStatus(
        channel: String?, businessType: String?, orderId: String?, guid: String?,
        success: () -> Unit, fail: (Int, String) -> Unit
    ) = pollOrderStatus(channel, null, 0L, 1, 0L, businessType, orderId, guid, success, fail)

    fun pollOrderStatus(
        channel: String?, businessKey: String?, startDelay: Long, count: Int, delay: Long,
        businessType: String?, orderId: String?, guid: String?,
        success: () -> Unit, fail: (Int, String) -> Unit
    ) {
        val request = OrderStatusRequest().also {
            it.channel = channel
            it.businessKey = businessKey
            it.businessType = businessType
            it.orderId = orderId
            it.guid = guid
        }
        // Count is raised to at least 1; with count 3, startDelay 500 and delay 2000, queries run
        // at 500 ms, then 2000 ms after each unpaid answer arrives, and a third unpaid answer
        // fails.
        handler.postDelayed({ query(request, count.coerceAtLeast(1), delay, success, fail) }, startDelay)
    }

    private fun query(request: OrderStatusRequest, left: Int, delay: Long, success: () -> Unit, fail: (Int, String) -> Unit) {
        // A null reference also compares as not-false, so a collected activity ends polling
        // silently.
        if (activityRef.get()?.isFinishing != false) return
        PayBaseNetClient.createService(PayCoreNetService::class.java).queryOrderStatus(request)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<OrderStatusData>() {
                override fun onApiSuccess(data: OrderStatusData?) {
                    if (activityRef.get()?.isFinishing != false) return
                    when {
                        data?.isPaid() == true -> success()
                        // left counts the queries still allowed including this one; the retry
                        // waits delay from the answer's arrival, not from the send.
                        left > 1 -> handler.postDelayed({ query(request, left - 1, delay, success, fail) }, delay)
                        else -> fail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    if (activityRef.get()?.isFinishing != false) return
                    // A server error ends polling at once with no retry; an empty message is
                    // replaced by the generic one.
                    fail(code, if (msg.isNullOrEmpty()) PayErrorTypes.UNKNOWN_ERROR.errorMsg else msg)
                }

                override fun notLoginOrTokenInvalid() {
                    if (activityRef.get()?.isFinishing != false) return
                    fail(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
                }
            })
    }
}
