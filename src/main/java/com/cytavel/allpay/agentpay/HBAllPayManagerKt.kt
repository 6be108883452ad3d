/*
 * Runs one payment attempt. startPay builds a confirm-pay request from aggregateData. It then
 * either hands that request straight to a mini-program module or posts it to the confirm-pay
 * service while a loading dialog is shown. A successful server reply goes first to
 * arearCallBackListener, then to the module chosen by the reply's channel. loadPayModule gets that
 * module from HBAllPayModuleFactoryKt, copies payTypeBean and aggregateData into it, and forwards
 * its success or failure to aggregateListener. Callers should set aggregateData, payTypeBean and
 * the listeners before calling startPay, because they are read when the request is built and when
 * the callbacks fire.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.helper.PayCoreConfirmPayHelper
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.agentpay.listener.IChannelResultListener
import com.cytavel.allpay.agentpay.net.PayCoreNetService
import com.cytavel.allpay.agentpay.ubt.HBAllPayManagerTrack
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.paycomponent.listener.AgentArearCallBackListener
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class HBAllPayManagerKt(context: Activity) {
    var activity = context
    var aggregateListener: AggregateResultListener? = null
    var arearCallBackListener: AgentArearCallBackListener? = null
    var aggregateData: AggregateData? = null
    var payTypeBean: PayTypeBean? = null

    fun startPay() {
        // Without aggregateData, startPay returns silently and no listener is told.
        val safeAggregateData = aggregateData ?: return
        val pCCbPayConfigReq = PayCoreConfirmPayHelper.buildConfirmPayRequest(activity, safeAggregateData)
        // Mini-program payments skip the confirm-pay call and the loading dialog entirely.
        if (isMiniProgramPay()) {
            launchMiniProgram(pCCbPayConfigReq)
            return
        }
        // Each callback branch below dismisses this dialog before or while reporting its outcome.
        val payLoading = PayLoading(activity).apply {
            showLoading(false)
        }
        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // so dialog and listener calls happen on the UI thread.
        PayBaseNetClient
            .createService(PayCoreNetService::class.java)
            .confirmPay(pCCbPayConfigReq).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ComponentData>() {

                override fun onApiSuccess(entity: ComponentData?) {
                    super.onApiSuccess(entity)
                    payLoading.dismissLoading()
                    // A null entity dismisses the loading dialog and reports the default
                    // CONFIRM_PAY_SERVER_ERROR failure.
                    val componentData = entity ?: run {
                        aggregateListener?.onFail(
                            PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode,
                            PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorMsg
                        )
                        return
                    }

                    // The area listener receives the reply before any pay module is created or
                    // started.
                    arearCallBackListener?.onLoadArear(componentData)

                    val extras = Bundle().apply {
                        // The reply is stored as a Serializable under "preOrderInfo". The
                        // mini-program path uses the same key but stores a JSON string.
                        putSerializable("preOrderInfo", componentData as Serializable)
                    }
                    // Routing uses the channel from the server reply, not aggregateData.channel.
                    loadPayModule(
                        activity,
                        componentData.channel,
                        extras,
                        aggregateListener
                    )
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    payLoading.dismissLoading()
                    // The failure is traced with the server's code. The listener then always gets
                    // CONFIRM_PAY_SERVER_ERROR's code, with the server message when it is
                    // non-empty and the default message otherwise.
                    HBAllPayManagerTrack.traceConfirmPayFail(
                        code.toString(),
                        msg, aggregateData
                    )
                    aggregateListener?.onFail(
                        PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode,
                        if (msg.isNullOrEmpty()) PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorMsg else msg
                    )
                }

                // An invalid session reports NOT_LOGIN to the listener first and traces it
                // afterwards, the reverse of the order used in onApiFailed.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    payLoading.dismissLoading()
                    aggregateListener?.onFail(
                        PayErrorTypes.NOT_LOGIN.errorCode,
                        PayErrorTypes.NOT_LOGIN.errorMsg
                    )
                    HBAllPayManagerTrack.traceConfirmPayFail(
                        PayErrorTypes.NOT_LOGIN.errorCode.toString(),
                        PayErrorTypes.NOT_LOGIN.errorMsg, aggregateData
                    )
                }
            })
    }

    /**
     * 是否是小程序支付
     */
    private fun isMiniProgramPay(): Boolean {
        // A non-empty userName alone makes this a mini-program payment.
        if (payTypeBean?.userName.isNullOrEmpty().not()) {
            return true
        }
        // An indirectAppId counts only when the channel is not the Ali no-password channel. For
        // example, with indirectAppId set and channel ALI_NO_PWD_PAY this returns false, so the
        // normal confirm-pay path runs.
        if (payTypeBean?.indirectAppId.isNullOrEmpty().not() && !isAliNoPwdPay()) {
            return true
        }
        return false
    }

    private fun isAliNoPwdPay(): Boolean {
        return aggregateData?.channel == PayTypeEnum.ALI_NO_PWD_PAY.channelCode
    }

    /**
     * 启动小程序
     */
    private fun launchMiniProgram(request: CCbPayConfigRequest) {
        // The request's extension is copied first and payTypeBean's second, so a key present in
        // both ends up with payTypeBean's value.
        val extension = mutableMapOf<String, Any>()
        if (!request.extension.isNullOrEmpty()) {
            extension.putAll(request.extension!!)
        }
        if (!payTypeBean?.extension.isNullOrEmpty()) {
            extension.putAll(payTypeBean?.extension!!)
        }
        request.extension = HashMap(extension)

        // These fields are blanked on the request object itself before it is serialized to JSON.
        request.actionOrigin = ""
        request.currentSdkOS = ""
        request.action = ""
        request.token = ""
        request.ticket = ""
        request.version = ""

        val componentData = JsonUtils.toJson(request)
        val extras = Bundle().apply {
            putString("preOrderInfo", componentData)
        }
        // This repeats the userName test from isMiniProgramPay. A userName selects the WeChat
        // mini-program module; otherwise the indirectAppId case reached here selects the Ali one.
        if (payTypeBean?.userName.isNullOrEmpty().not()) {
            loadPayModule(activity, PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode, extras, aggregateListener)
        } else {
            loadPayModule(activity, PayTypeEnum.ALI_MINI_PROGRAM.channelCode, extras, aggregateListener)
        }
    }

    private fun loadPayModule(
        activity: Activity,
        payChannel: String?,
        bundle: Bundle,
        listener: AggregateResultListener?
    ) {
        val basePayModule = HBAllPayModuleFactoryKt.createPayModule(activity, payChannel)
        // An unmatched or null channel reports UNKNOWN_ERROR to the given listener, and no module
        // is started.
        if (null == basePayModule) {
            listener?.onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        basePayModule.extras = bundle
        basePayModule.payTypeBean = payTypeBean
        // The order-status flag is true exactly when composeInfo is present. The business key is
        // composeInfo's channelCode, or null when composeInfo is absent.
        basePayModule.setOrderStatusFlag(aggregateData?.composeInfo != null)
        basePayModule.setBusinessKey(aggregateData?.composeInfo?.channelCode)
        basePayModule.setAggregateData(aggregateData)
        // The module's own callbacks are adapted to the aggregate listener, and the channel name
        // passed on success is dropped.
        basePayModule.payListener = object : IAllPayListener {
            override fun onPaySuccess(payChannel: String) {
                listener?.onSuccess()
            }

            override fun onPayFail(errorCode: Int, errorMsg: String) {
                listener?.onFail(errorCode, errorMsg)
            }
        }
        basePayModule.channelResultListener = object : IChannelResultListener {
            override fun onChannelResult(result: String?) {
                // Raw channel results are only traced; they do not reach aggregateListener.
                HBAllPayManagerTrack.traceChannelResult(result, aggregateData)
            }
        }
        // start is called last so the module has its extras, listeners and data set before it
        // runs.
        basePayModule.start()
    }
}
