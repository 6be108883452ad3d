/*
 * Shared base for sign-up channel modules. Callers go through sign, which checks canSign and then
 * hands the raw request string to the subclass's startChannelSign. After a channel returns, a
 * subclass can call checkSignResult. It shows a loading dialog, waits three seconds on the
 * main-thread handler, asks the server for that scene's result, and reports the outcome to
 * signResultListener and to tracking. The activity, the loading dialog and the listener are shared
 * by all these steps. Every query callback returns early once the activity is finishing or
 * destroyed.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.hello.pet.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 签约模块基类，负责承接各渠道签约；Activity销毁后不再回调签约结果查询
 */
abstract class BaseSignModule(var activity: Activity) {

    /**
     * Bound to the main looper, so the delayed query runs on the UI thread. The posted callback is
     * not removed here, so doCheckSignResult checks the activity itself when it fires.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Created lazily on the first showLoading and then reused, so repeated calls share one dialog.
     */
    private var payLoading: PayLoading? = null
    var scene = ""
    var extra = ""

    var signResultListener: OnSignResultListener? = null


    /** 子类实现，开始签约操作 */
    abstract fun startChannelSign(originRequest: String)

    /** 展示加载层 */
    fun showLoading(loadingText: String) {
        if (payLoading == null) {
            payLoading = PayLoading(activity)
        }
        payLoading?.showLoading(loadingText, false)
    }

    fun dismissLoading() {
        // Errors from dismissing are printed and swallowed, so the result callbacks that follow
        // still run.
        try {
            payLoading?.dismissLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 延迟查询签约结果 */
    fun checkSignResult(signContractBean: SignContractBean) {
        // Read before the delay, so the later query uses the scene of this contract.
        val sceneType = signContractBean.sceneType
        showLoading(activity.getString(R.string.sign_ali_wx_querying))
        // Taken before the 3000 ms delay, so the tracked queryDuration includes the wait. For
        // example, a response 500 ms after the request gives about 3.5 s.
        val startTime = System.currentTimeMillis()
        handler.postDelayed(
            {
                doCheckSignResult(
                    sceneType,
                    startTime,
                    signContractBean
                )
            }, 3000
        )
    }

    private fun doCheckSignResult(
        currentScene: String,
        startTime: Long,
        signContractBean: SignContractBean
    ) {
        // The activity may have closed during the delay. In that case it returns without querying
        // and leaves the dialog and listener untouched.
        if (isActivityGone()) {
            return
        }
        val paySignService = PayBaseNetClient.createService(
            PaySignService::class.java
        )
        // Queries a single scene. The response is observed on the main thread because the handlers
        // touch the dialog and the listener.
        paySignService.checkSignResult(CheckSignResultRequest().apply {
            sceneList = listOf(currentScene)
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : ApiObserver<List<Any>>() {
                override fun onApiSuccess(results: List<Any>?) {
                    handleResult(results)
                }

                private fun handleResult(results: List<Any>?) {
                    if (isActivityGone()) {
                        return
                    }
                    dismissLoading()
                    // Elapsed milliseconds become seconds as a Float, so 3450 ms gives 3.45.
                    val queryDuration = (System.currentTimeMillis() - startTime) * 1f / 1000
                    // Any non-empty list counts as success and its items are never inspected. A
                    // null or empty list reports RES_DATA_EMPTY.
                    if (results == null || results.isEmpty()) {
                        signResultListener?.onFail(
                            HBSignErrorType.RES_DATA_EMPTY.errorCode,
                            HBSignErrorType.RES_DATA_EMPTY.errorMsg
                        )
                        trackSignResult(
                            signContractBean,
                            0,
                            queryDuration,
                            HBSignErrorType.RES_DATA_EMPTY.errorMsg
                        )
                    } else {
                        signResultListener?.onSuccess()
                        trackSignResult(signContractBean, 1, queryDuration, null)
                    }

                }

                override fun onApiFailed(code: Int, msg: String?) {
                    if (isActivityGone()) {
                        return
                    }
                    dismissLoading()
                    // Fallback text used when the server sends no message.
                    val failMsg = msg ?: "签约失败"
                    signResultListener?.onFail(code, failMsg)
                    val queryDuration = (System.currentTimeMillis() - startTime) * 1f / 1000
                    trackSignResult(signContractBean, 0, queryDuration, failMsg)
                }

                // Login failures are reported with the NOT_LOGIN code rather than a server code.
                override fun notLoginOrTokenInvalid() {
                    if (isActivityGone()) {
                        return
                    }
                    dismissLoading()
                    signResultListener?.onFail(
                        HBSignErrorType.NOT_LOGIN.errorCode,
                        HBSignErrorType.NOT_LOGIN.errorMsg
                    )
                    val queryDuration = (System.currentTimeMillis() - startTime) * 1f / 1000
                    trackSignResult(
                        signContractBean,
                        0,
                        queryDuration,
                        HBSignErrorType.NOT_LOGIN.errorMsg
                    )
                }

            }
        )
    }

    //签约结果ubt
    private fun trackSignResult(
        signContractBean: SignContractBean,
        resultCode: Int,
        queryDuration: Float,
        failMsg: String?
    ) {
        // Each report is recorded as one query. resultCode is 1 for success and 0 for failure, as
        // the callers above pass it, and failMsg is only set when present.
        val resultBean = HBSignTrack.SignResultTrackBean().also {
            it.resultCode = resultCode
            it.queryDuration = queryDuration
            it.queryTimes = 1
            if (failMsg != null) {
                it.failMsg = failMsg
            }
        }
        HBSignTrack.pfpResult(signContractBean, resultBean)
    }

    /**
     * 暴露给上层的统一入口
     */
    fun sign(originRequest: String) {
        // Subclasses can override canSign to block the start. The listener hears nothing in that
        // case.
        if (!canSign()) return
        startChannelSign(originRequest)
    }

    fun isActivityGone(): Boolean {
        // If either flag is set, all pending result callbacks in this class and its subclasses
        // stop.
        return activity.isFinishing || activity.isDestroyed
    }

    open fun canSign(): Boolean {
        return true
    }

    /**
     * Hook for subclasses; HBAliSignModule uses it to start the delayed server query.
     */
    open fun resumeSign() {}

    /**
     * Cleanup hook; HBBalanceSignModule uses it to unregister its receiver.
     */
    open fun onDestroy() {}

}
