/*
 * Polls the order-voucher result endpoint for one order number until the order status is final or
 * the retry limit is reached, then reports the outcome through stored callbacks and tracking.
 * query posts each request on a main-thread Handler, waiting firstQueryDelayMillisecond before the
 * first and intervalMillisecond before each later one. Each response either ends the series
 * through onSuccess or onFailure, or calls query again with attemptCount raised by one.
 * attemptCount, startTime and the two callbacks are shared across the series; the private
 * onSuccess and onFailure track the result and then reset the counters. Every step stops without
 * reporting once the activity is gone, destroyed or finishing.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class GetOrderVoucherResultHelper(
    var activityReference: WeakReference<Activity>,
    var firstQueryDelayMillisecond: Long,
    var intervalMillisecond: Long,
    var retryCount: Int,
    var signType: String
) {
    private var attemptCount = 0
    private var startTime: Long = 0
    private var handler: Handler? = null


    /**
     * Replaced on each query call; the private onSuccess and onFailure invoke these stored
     * callbacks rather than the lambdas.
     */
    private var onFailedCallback: ((errorCode: Int, errorMsg: String) -> Unit)? = null
    private var onSuccessCallback: (() -> Unit)? = null


    /**
     * With retryCount 3, a first delay of 1000 and an interval of 2000, up to four requests go out
     * at about 1 s, 3 s, 5 s and 7 s. If none returns a final status, onFailure reports
     * TIMEOUT_ERROR with a query count of 4.
     */
    fun query(
        createOrderOfZhiMaPayAfterUseBean: CreateOrderOfZhiMaPayAfterUseBean?,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        if (isActivityInvalid(activityReference)) {
            return
        }

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        onFailedCallback = onFailed
        onSuccessCallback = onSuccess

        //如果是第一次查询，则使用首次延时，否则使用间隔延时
        val delay = if (attemptCount == 0) firstQueryDelayMillisecond else intervalMillisecond
        // Zero marks no series in progress, so the first query sets the start and retries keep it.
        // onSuccess and onFailure set it back to 0.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // A null bean is sent as an empty order number.
        val targetOrderNo = createOrderOfZhiMaPayAfterUseBean?.orderVoucherNo ?: ""
        handler?.postDelayed({
            PayBaseNetClient.createService(PaySignService::class.java).getOrderVoucherResult(GetOrderVoucherResultRequest().apply {
                orderVoucherNo = targetOrderNo
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<OrderVoucherResultData>() {
                override fun onApiSuccess(t: OrderVoucherResultData) {
                    super.onApiSuccess(t)

                    if (isActivityInvalid(activityReference)) {
                        return
                    }
                    val orderStatus = t.orderStatus
                    // SUCCESS, FAIL and CLOSE end the series; any other status, including null, is
                    // polled again.
                    when (orderStatus) {
                        "SUCCESS" -> {
                            // Qualified because the query parameter onSuccess would otherwise
                            // shadow the private method.
                            this@GetOrderVoucherResultHelper.onSuccess(createOrderOfZhiMaPayAfterUseBean)
                            return
                        }
                        "FAIL" -> {
                            onFailure(
                                ZMPayAfterUseError.ORDER_FAILED_ERROR.errorCode,
                                ZMPayAfterUseError.ORDER_FAILED_ERROR.errorMsg,
                                createOrderOfZhiMaPayAfterUseBean
                            )
                            return
                        }
                        "CLOSE" -> {
                            onFailure(
                                ZMPayAfterUseError.ORDER_CLOSE_ERROR.errorCode,
                                ZMPayAfterUseError.ORDER_CLOSE_ERROR.errorMsg, createOrderOfZhiMaPayAfterUseBean
                            )
                            return
                        }
                        else -> {
                            //其他状态，继续轮询
                            if (attemptCount < retryCount) {
                                //累加1，避免死循环
                                attemptCount++

                                //递归请求
                                query(createOrderOfZhiMaPayAfterUseBean, onSuccess, onFailed)
                            } else {
                                //触发次数满，回调请求失败
                                onFailure(
                                    ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                                    ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                                    createOrderOfZhiMaPayAfterUseBean
                                )
                            }
                        }
                    }
                }

                // A failed request is retried under the same limit as a pending status.
                override fun onApiFailed(errorCode: Int, errorMsg: String) {
                    super.onApiFailed(errorCode, errorMsg)

                    if (isActivityInvalid(activityReference)) {
                        return
                    }
                    //请求本身异常
                    if (attemptCount < retryCount) {
                        //累加1，避免死循环
                        attemptCount++

                        //递归请求
                        query(createOrderOfZhiMaPayAfterUseBean, onSuccess, onFailed)
                    } else {
                        //触发次数满，回调请求失败
                        onFailure(
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                            createOrderOfZhiMaPayAfterUseBean
                        )
                    }

                }

                // Not being logged in ends the series at once with NOT_LOGIN, without retrying.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()

                    if (isActivityInvalid(activityReference)) {
                        return
                    }
                    //非登录，回调请求失败
                    onFailure(
                        ZMPayAfterUseError.NOT_LOGIN.errorCode,
                        ZMPayAfterUseError.NOT_LOGIN.errorMsg,
                        createOrderOfZhiMaPayAfterUseBean
                    )
                }
            })
        }, delay)
    }

    /**
     * Tracking runs before startTime is reset, so the duration covers the whole series.
     * attemptCount is reset only after the caller's callback returns.
     */
    private fun onSuccess(createOrderOfZhiMaPayAfterUseBean: CreateOrderOfZhiMaPayAfterUseBean?) {
        trackResult(true)
        if (createOrderOfZhiMaPayAfterUseBean != null) {
            trackFinalResult(null, null, createOrderOfZhiMaPayAfterUseBean)
        }

        startTime = 0
        onSuccessCallback?.invoke()
        attemptCount = 0
    }

    /**
     * Ends the series on every failure path; the final-result event is sent only when an order
     * bean is known.
     */
    private fun onFailure(
        errorCode: Int,
        errorMsg: String,
        createOrderOfZhiMaPayAfterUseBean: CreateOrderOfZhiMaPayAfterUseBean?
    ) {
        trackResult(false)
        if (createOrderOfZhiMaPayAfterUseBean != null) {
            trackFinalResult(errorCode, errorMsg, createOrderOfZhiMaPayAfterUseBean)
        }

        attemptCount = 0
        startTime = 0

        onFailedCallback?.invoke(errorCode, errorMsg)
    }

    private fun trackResult(success: Boolean) {
        HBSignTrack.trackResultInquireTime(
            "alphapay.ordervoucher.query",
            "107",
            attemptCount + 1,
            if (success) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

    /**
     * Status codes are 1 for success (errorCode null), 2 for TIMEOUT_ERROR, 3 for USER_CANCEL and
     * 0 for any other error code. A null errorCode never equals the Int codes tested first, so the
     * order of the branches does not hide the success case.
     */
    private fun trackFinalResult(
        errorCode: Int?,
        errorMsg: String?,
        createOrderOfZhiMaPayAfterUseBean: CreateOrderOfZhiMaPayAfterUseBean
    ) {
        val status = when {
            errorCode == ZMPayAfterUseError.USER_CANCEL.errorCode -> 3 //用户取消
            errorCode == ZMPayAfterUseError.TIMEOUT_ERROR.errorCode -> 2//超时 失败
            errorCode == null -> 1
            else -> 0
        }
        // Duration is in seconds as a float; for example, 7500 ms since startTime gives 7.5.
        val duration = ((System.currentTimeMillis() - startTime) * 1F / 1000).toFloat()
        HBSignTrack.payAfterUseResult(
            createOrderOfZhiMaPayAfterUseBean,
            HBSignTrack.SignResultTrackBean().apply {
                resultCode = status
                errorMsg?.run {
                    failMsg = this
                }
                queryDuration = duration
                // queryTimes counts requests, so attemptCount 3 is reported as 4.
                queryTimes = attemptCount + 1
            }
        )
    }

    /**
     * True when the activity has been collected, destroyed or is finishing.
     */
    private fun isActivityInvalid(reference: WeakReference<Activity>): Boolean {
        val activity = reference.get()

        if (activity == null) {
            return true
        }

        if (activity.isDestroyed || activity.isFinishing) {
            return true
        }

        return false
    }
}
