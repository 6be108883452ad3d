/*
 * Polls the balance-sign result endpoint until it reports signed or the retry limit is reached,
 * then calls one of the two lambdas passed to query. query posts a request on a main-thread
 * Handler: immediately on the first attempt and after 3000 ms on later ones. Each response either
 * ends the series or calls query again with attemptCount raised by one. attemptCount and startTime
 * are shared across the series and reset when it ends. Every step stops quietly once the activity
 * is gone, destroyed or finishing.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class GetBalanceSignResultHelper(
    var activityReference: WeakReference<Activity>,
    var retryCount: Int
) {
    //第几次请求
    private var attemptCount = 0
    /**
     * Start of the current series, used for the tracked duration.
     */
    private var startTime: Long = 0
    /**
     * Created on first use on the main looper, so requests are posted and results handled on the
     * main thread.
     */
    private var handler: Handler? = null


    /**
     * With retryCount 2, requests go out at 0, about 3 s and about 6 s, plus network time. If none
     * returns "Y", onFailed gets TIMEOUT_ERROR after the third.
     */
    fun query(
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        // Checked before posting so that nothing is scheduled for a closed screen.
        if (isActivityInvalid(activityReference)) {
            return
        }

        //如果是第一次查询，则立即进行，否则延时
        val delay = if (attemptCount == 0) 0L else 3000L
        // Set only on the first query of each series, so the tracked duration spans all retries.
        if (attemptCount == 0) {
            startTime = System.currentTimeMillis()
        }
        handler?.postDelayed({
            PayBaseNetClient.createService(PaySignService::class.java).getBalanceSignResult(GetBalanceSignResultRequest())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<BalanceSignResultData>() {
                    override fun onApiSuccess(t: BalanceSignResultData) {
                        super.onApiSuccess(t)

                        if (isActivityInvalid(activityReference)) {
                            return
                        }

                        // Any value other than "Y", including null, counts as not yet signed and
                        // is retried.
                        if ("Y" == t.signResult) {
                            //成功
                            trackResult(true)
                            onSuccess()
                            // Reset so that the next query on this helper starts a new series with
                            // no delay.
                            attemptCount = 0
                        } else {
                            if (attemptCount < retryCount) {
                                //累加1，避免死循环
                                attemptCount++

                                //递归请求
                                query(onSuccess, onFailed)
                            } else {
                                //触发次数满，回调请求失败
                                trackResult(false)
                                attemptCount = 0
                                onFailed(
                                    BalanceSignError.TIMEOUT_ERROR.errorCode,
                                    BalanceSignError.TIMEOUT_ERROR.errorMsg
                                )
                            }
                        }
                    }

                    // A failed request is retried under the same limit as a not-yet-signed answer.
                    override fun onApiFailed(errorCode: Int, errorMsg: String) {
                        super.onApiFailed(errorCode, errorMsg)

                        if (isActivityInvalid(activityReference)) {
                            return
                        }

                        if (attemptCount < retryCount) {
                            //累加1，避免死循环
                            attemptCount++

                            //递归请求
                            query(onSuccess, onFailed)
                        } else {
                            //触发次数满，回调请求失败
                            trackResult(false)
                            attemptCount = 0
                            onFailed(
                                BalanceSignError.TIMEOUT_ERROR.errorCode,
                                BalanceSignError.TIMEOUT_ERROR.errorMsg
                            )
                        }

                    }

                    // Not being logged in ends the series at once with NOT_LOGIN, without
                    // retrying.
                    override fun notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid()

                        if (isActivityInvalid(activityReference)) {
                            return
                        }

                        //非登录，回调请求失败
                        trackResult(false)
                        attemptCount = 0
                        onFailed(
                            BalanceSignError.NOT_LOGIN.errorCode,
                            BalanceSignError.NOT_LOGIN.errorMsg
                        )
                    }
                })
        }, delay)
    }

    /**
     * Reports the request count as attemptCount + 1, with the time since startTime in
     * milliseconds. For example, success on the second request (attemptCount 1) is reported as 2.
     */
    private fun trackResult(success: Boolean) {
        HBSignTrack.trackResultInquireTime(
            "com.alphapay.authSignQuery",
            "013",
            attemptCount + 1,
            if (success) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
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
