/*
 * Provides the shared base for channel payment modules: configuration through setters, start-up
 * through start and doPay, and reporting of the final result. The result can come from one status
 * check (queryPayResult) or from polling with per-page settings (pollNormalPayResult and
 * pollComposePayResult). A query and the callbacks share the payRunning flag. While a query is
 * running, new queries are ignored, and callbackSuccess and callbackFailed do nothing. An
 * application-level lifecycle observer forwards status changes and app-foreground events to
 * overridable hooks. It is active only between registerLifecycle and unregisterLifecycle, and it
 * is removed once a result is reported or the module's activity is destroyed.
 */
package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.agentpay.listener.IChannelResultListener
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.helper.CheckOrderStatusHelper
import com.cytavel.allpay.base.listener.PayAppLifeCycleObserver
import com.cytavel.allpay.init.entity.QueryConfig
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.allpay.utils.AllQueryConfigHelper
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subclasses implement doPay and may override isSupportPay, onPayStatusChanged and onForeground;
 * the other behaviour is shared.
 */
internal abstract class BasePayModule(var mActivity: Activity) {

    var componentData: ComponentData? = null

    @JvmField
    var payTypeBean: PayTypeBean? = null

    //支付结果监听
    @JvmField
    var payListener: IAllPayListener? = null

    @JvmField
    var channelResultListener: IChannelResultListener? = null

    @JvmField
    var extras: Bundle? = null

    //加载弹框
    private var loading: PayLoading? = null

    private var orderStatusFlag: Boolean = false

    /**
     * Passed to pollOrderStatus on every poll; it can stay null.
     */
    private var businessKey: String? = null

    private var aggregateData: AggregateData? = null

    /**
     * True from the start of a status query until its success or failure lambda runs.
     */
    private val payRunning = AtomicBoolean(false)

    /**
     * activity 生命周期监听
     */
    @Suppress("LeakingThis")
    private val observer: PayAppLifeCycleObserver =
        object : PayAppLifeCycleObserver(true, mActivity) {
            override fun onStatusChanged(msg: String?) {
                super.onStatusChanged(msg)
                onPayStatusChanged(msg)
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                // Events for other activities are ignored; only the destruction of this module's
                // own activity stops observation.
                if (activity == this@BasePayModule.mActivity) {
                    unregisterLifecycle()
                }
            }

            override fun onAppForeground() {
                super.onAppForeground()
                onForeground()
            }
        }

    abstract fun doPay(extras: Bundle)

    /**
     * extras must already be set to a non-null Bundle through setExtras, or the !! throws. When
     * isSupportPay returns false, doPay is never called.
     */
    open fun start() {
        if (!isSupportPay()) {
            return
        }
        doPay(extras!!)
    }

    fun setPayTypeBean(payTypeBean: PayTypeBean?) {
        this.payTypeBean = payTypeBean
    }

    fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    fun setOrderStatusFlag(orderStatusFlag: Boolean) {
        this.orderStatusFlag = orderStatusFlag
    }

    fun isOrderStatusFlag() = this.orderStatusFlag

    fun setBusinessKey(businessKey: String?) {
        this.businessKey = businessKey
    }

    fun getBusinessKey() = businessKey

    fun setAggregateData(aggregateData: AggregateData?) {
        this.aggregateData = aggregateData
    }

    fun getAggregateData() = aggregateData

    fun setPayListener(listener: IAllPayListener?) {
        this.payListener = listener
    }

    fun setChannelResultListener(channelResultListener: IChannelResultListener?) {
        this.channelResultListener = channelResultListener
    }

    open fun onPayStatusChanged(msg: String?) {

    }

    open fun onForeground() {

    }

    protected open fun isSupportPay() = true

    //注册生命周期
    fun registerLifecycle() {
        // If the activity has no application, the call does nothing and no events arrive.
        mActivity.application?.registerActivityLifecycleCallbacks(observer)
    }

    //解注册生命周期
    fun unregisterLifecycle() {
        mActivity.application?.unregisterActivityLifecycleCallbacks(observer)
    }

    /**
     * Runs one status check with a blocking loading dialog. It does nothing if a check is already
     * running or no listener is left, and it reports UNKNOWN_ERROR, clearing the listener, when
     * order is null.
     */
    fun queryPayResult(order: OrderInfoBean?, channel: String?) {
        when {
            //轮训中，不再处理
            payRunning.get() -> {
                AllPayLogger.log("getPayResult is running do nothing...")
                return
            }

            payListener == null -> {
                AllPayLogger.log("getPayResult listener empty maybe has result ")
                return
            }

            order == null -> {
                AllPayLogger.log("getPayResult order null callback failed")
                payRunning.set(false)
                callbackFailed(
                    PayErrorTypes.UNKNOWN_ERROR.errorCode,
                    PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                    true
                )
                return
            }
        }

        // The flag is set before the request so that a second call made meanwhile returns at the
        // first check.
        payRunning.set(true)
        loading = PayLoading(mActivity).apply {
            show(mActivity.getString(com.hello.pet.R.string.pay_core_get_order_status_ing), false)
        }

        CheckOrderStatusHelper(WeakReference(mActivity)).checkOrderStatus(
            channel,
            order!!.businessType,
            order.orderId,
            order.guid,
            {
                // The flag must be cleared before the callback, because callbackSuccess and
                // callbackFailed return early while it is true.
                payRunning.set(false)
                loading?.dismiss()
                callbackSuccess("SUCCESS")
            },
            { errorCode, errorMsg ->
                payRunning.set(false)
                loading?.dismiss()
                // false keeps payListener, so a later query can still report a result to the same
                // listener.
                callbackFailed(errorCode, errorMsg, false)
            }
        )
    }

    /**
     * Looks up the polling settings for pageId and uses the normal-pay section;
     * pollComposePayResult does the same with the compose-pay section.
     */
    fun pollNormalPayResult(order: OrderInfoBean?, pageId: String?, channel: String?) {
        val queryConfig = AllQueryConfigHelper.getChannelQueryConfig(pageId)
        return pollPayResult(order, channel, queryConfig?.normalPay)
    }

    fun pollComposePayResult(order: OrderInfoBean?, pageId: String?, channel: String?) {
        val queryConfig = AllQueryConfigHelper.getChannelQueryConfig(pageId)
        return pollPayResult(order, channel, queryConfig?.composePay)
    }

    @Suppress("NAME_SHADOWING")
    private fun pollPayResult(order: OrderInfoBean?, channel: String?, config: QueryConfig?) {
        when {
            //轮训中，不再处理
            payRunning.get() -> {
                AllPayLogger.log("pollingPayResult is running do nothing...")
                return
            }

            payListener == null -> {
                AllPayLogger.log("pollingPayResult listener empty maybe has result ")
                return
            }
        }

        @Suppress("NAME_SHADOWING")
        var order = order

        // When no order is passed, the first order in componentData is used; a null or empty list
        // leaves order null.
        if (order == null) {
            order =
                componentData?.orders?.takeUnless { it.isNullOrEmpty() }?.get(0)
        }

        if (order == null) {
            AllPayLogger.log("pollingPayResult order null callback failed")
            payRunning.set(false)
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                true
            )
            return
        }

        payRunning.set(true)
        loading = PayLoading(mActivity).apply {
            var loadingText = mActivity.getString(com.hello.pet.R.string.pay_core_get_order_status_ing)
            // A non-empty loadingText from the config replaces the default resource string.
            if (config?.loadingText.isNullOrEmpty().not()) {
                loadingText = config?.loadingText ?: loadingText
            }
            show(loadingText, false)
        }

        // Without a config these are 3 polls, a first delay of 0 ms and an interval of 3000 ms.
        // Each value falls back separately when its own field is null.
        val pollingCount = config?.retryCount ?: 3
        val startDelay = config?.firstQueryDelayMillisecond ?: 0L
        val delay = config?.intervalMillisecond ?: 3000L

        CheckOrderStatusHelper(WeakReference(mActivity)).pollOrderStatus(
            channel, businessKey, startDelay, pollingCount, delay,
            order.businessType, order.orderId, order.guid,
            {
                payRunning.set(false)
                loading?.dismiss()
                callbackSuccess("SUCCESS")
            },
            { errorCode, errorMsg ->
                payRunning.set(false)
                loading?.dismiss()
                // For example, a failText of "" or null keeps errorMsg, while "Payment not
                // confirmed" replaces it.
                val failMessage = if (config?.failText.isNullOrEmpty()) errorMsg else config?.failText ?: errorMsg
                callbackFailed(errorCode, failMessage, false)
            }
        )
    }

    /**
     * Reports success once: the listener is cleared afterwards, so later callbacks find it null
     * and notify nobody.
     */
    fun callbackSuccess(successMsg: String) {
        if (payRunning.get()) { //支付中,啥都不做
            return
        }

        payListener?.onSuccess(successMsg)
        payListener = null
        unregisterLifecycle()
    }

    /**
     * The observer is removed before notifying. With clearListener false the listener survives, so
     * a later query or callback can still reach it.
     */
    fun callbackFailed(errorCode: Int, msg: String, clearListener: Boolean = true) {
        if (payRunning.get()) {
            return
        }

        unregisterLifecycle()
        payListener?.onFail(errorCode, msg)
        if (clearListener) {
            payListener = null
        }
    }

    fun getChannel(): String? {
        return componentData?.channel
    }

    /**
     * Returns null when componentData, its orders or the list's first element is missing.
     */
    fun getFirstOrder(): OrderInfoBean? {
        return componentData?.orders?.run {
            if (isNullOrEmpty()) null else get(0)
        }
    }
}
