/*
 * Runs a bottom-sheet payment cashier: show() fetches the channel list, PayChannelDataTransfer
 * splits it into visible and folded lists, and showDialog() puts a StandardCashierView inside a
 * BottomDialog. List clicks move checkedIndex and the isCheck flags on adapter items. refresh()
 * then redraws the compose-pay view, the discount texts, the price and the sign layer from
 * whichever item is checked. The pay button goes through payWithChannel, which may first detour
 * into balance signing, then on to startConfirmPay; the sign button goes to SignAndWithholdHelper.
 * Every outcome ends in handlePaySuccess or onPayFail. These share resultNotified so only the
 * first of them reaches the listener, while payFinished stops the dismiss listener from adding a
 * user-cancel report.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.hello.pet.R
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.listener.PayAppLifeCycleObserver
import com.cytavel.allpay.cross.PaySuccessCross
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.dialog.CheckPayResultPageSwitchHelper
import com.cytavel.allpay.paycomponent.helper.BalanceSignHelper
import com.cytavel.allpay.paycomponent.helper.ComposePayHelper
import com.cytavel.allpay.paycomponent.helper.ConfirmPayHelper
import com.cytavel.allpay.paycomponent.helper.PayTypeListRequestHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.allpay.sign.helper.SignAndWithholdHelper
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.PayNumUtils

/**
 * 标准收银台对话框控制器。
 *
 * 拉取支付渠道列表，驱动 [StandardCashierView] 展示渠道、组合支付、签约层与优惠信息，
 * 并处理签约、确认支付与结果回调。
 *
 * 回调 [resultListener] 的结果通知仅触发一次，通过 [resultNotified] 控制。
 */
class StandardCashierDialogHelper(
    private val activity: Activity,
    private val request: StandardCashierRequest
) {

    /**
     * Visible channels, the list handed to HelloPayTypeAdapter; cleared and refilled by
     * PayChannelDataTransfer.processPayTypeData on each successful fetch.
     */
    private val channelList = arrayListOf<PayTypeBean>()
    /**
     * Channels hidden behind the "more" entry; addMoreChannels inserts each one into the adapter
     * at its own stored position.
     */
    private val foldChannelList = arrayListOf<PayTypeBean>()
    /**
     * Main-thread handler for the delayed steps: 400 ms before result callbacks and 1000 ms before
     * retrying payment after balance signing.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Latest channel response; set to null after a failed fetch so that updateDiscount falls back
     * to request.payMoney with no discount texts.
     */
    private var payTypeData: PayTypeData? = null
    /**
     * The dialog, view and loading are created lazily and reused when show() runs again, for
     * example after a balance-sign failure or a default-channel change.
     */
    private var dialog: BottomDialog? = null
    private var cashierView: StandardCashierView? = null
    private var loading: PayLoading? = null
    /**
     * Compose (combined) channel, kept only when ComposePayHelper.isSupportCompose accepts the
     * response; otherwise null, and then every composePaySwitch check reads as false.
     */
    private var composeChannel: PayTypeBean? = null

    /**
     * Index into the adapter data of the checked row, -1 when none; it must be recomputed whenever
     * rows are inserted, as in addMoreChannels.
     */
    private var checkedIndex = -1
    /**
     * True once a result has closed the dialog, so the dismiss listener does not also report
     * USER_CANCEL; set back to false when a confirm error leaves the dialog open.
     */
    private var payFinished = false
    /**
     * Guard shared by handlePaySuccess and onPayFail so that only the first outcome is passed on
     * to resultListener.
     */
    private var resultNotified = false
    private var resultListener: AggregateResultListener? = null
    /**
     * Registered while the dialog is showing; it turns the submit button back on, after
     * startConfirmPay turned it off, whenever this same host activity resumes and is still alive.
     */
    private val lifeCycleObserver = object : PayAppLifeCycleObserver() {
        override fun onActivityResumed(activity: Activity) {
            val currentActivity = this@StandardCashierDialogHelper.activity
            Log.i(TAG, "onActivityResumed currentActivity$currentActivity  ResumedActivity $activity")
            // 回到当前页面时重新启用支付按钮
            if (!currentActivity.isDestroyed && !currentActivity.isFinishing
                && activity == currentActivity
            ) {
                setSubmitEnabled(true)
            }
        }
    }

    companion object {
        private const val TAG = "StandardCashier"
    }

    /**
     * Returns this so the listener can be set in a chain before show(); it should be set before
     * any result is posted, since notify methods read it at call time.
     */
    fun setResultListener(listener: AggregateResultListener?): StandardCashierDialogHelper {
        resultListener = listener
        return this
    }

    /**
     * Starts the flow. The PayHolderCenter flag is set to true before the request, and each of the
     * three request callbacks sets it back to false. Previous order info is cleared first, and a
     * loading view covers the fetch.
     */
    fun show() {
        // 已有支付流程在执行时不重复触发
        if (PayHolderCenter.getInstance().isShowCashier()) {
            return
        }

        // When preProcessPayTypes returns true, show() ends here with no dialog, no loading and no
        // result callback.
        if (PayChannelDataTransfer.preProcessPayTypes(activity, request)) {
            return
        }

        PayHolderCenter.getInstance().isCashierShow = true
        PayHolderCenter.getInstance().clearOrdersInfo()
        if (loading == null) {
            loading = PayLoading(activity)
        }
        loading?.show()
        // The three callbacks are success, failure, and a third one that clears the flag and hides
        // the loading.
        PayTypeListRequestHelper.requestPayTypes(
            activity,
            request,
            { data ->
                payTypeData = data
                PayHolderCenter.getInstance().isCashierShow = false
                // If the host activity is gone, the response is dropped and no result is reported.
                if (activity.isDestroyed || activity.isFinishing) {
                    return@requestPayTypes
                }
                val channels = data.channelList
                // An empty or null channel list ends the flow through handleNoChannel, which
                // reports code -1007.
                if (channels.isNullOrEmpty()) {
                    handleNoChannel()
                    return@requestPayTypes
                }


                // In compose mode, the compose channel is kept aside and data.channelList is
                // rewritten using its channel code before the list is split into visible and
                // folded parts.
                val composeSwitch = ComposePayHelper.isSupportCompose(data)
                if (composeSwitch) {
                    composeChannel = data.composeChannel
                    data.channelList =
                        ComposePayHelper.hideDefaultChannel(
                            data.channelList,
                            data.composeChannel?.channelCode
                        )
                } else {
                    composeChannel = null
                }
                // Both lists are cleared first so that a repeated show() does not duplicate rows.
                channelList.clear()
                foldChannelList.clear()
                PayChannelDataTransfer.processPayTypeData(
                    activity,
                    data,
                    channelList,
                    foldChannelList,
                    request.payMoney
                )
                showDialog()
                // The submit button starts enabled or disabled according to the response's
                // fixSignSwitchStatus().
                setSubmitEnabled(data.fixSignSwitchStatus())
            },
            { code, msg ->
                StandardCashierTrack.trackRequestGetPayChannelFail(
                    request, code, msg
                )
                PayHolderCenter.getInstance().isCashierShow = false

                if (activity.isDestroyed || activity.isFinishing) {
                    return@requestPayTypes
                }
                // Failure code 4005 is handled the same way as an empty channel list.
                if (4005 == code) {
                    handleNoChannel()
                    return@requestPayTypes
                }
                // Other failures still open the dialog, with reset lists and no response data;
                // with payTypeData null, the price shown falls back to request.payMoney.
                payTypeData = null
                composeChannel = null
                PayChannelDataTransfer.resetPayTypeData(channelList, foldChannelList)
                showDialog()
            },
            {
                PayHolderCenter.getInstance().isCashierShow = false
                loading?.hide()
            }
        )
    }

    /**
     * The view is built once, but initCashierView reruns on every call with a new adapter.
     * Content, the dismiss listener and lifecycle registration are only set up when the dialog is
     * not already showing, so a repeated show() on an open dialog only refreshes what it displays.
     */
    private fun showDialog() {
        loading?.hide()
        if (cashierView == null) {
            cashierView = StandardCashierView(activity, payProjectGuid = payTypeData?.payProjectGuid)
        }
        initCashierView()
        if (dialog == null) {
            dialog = BottomDialog(activity, R.style.payDialog)
        }
        val dlg = dialog
        if (dlg != null && !dlg.isShowing) {
            // Registered here and unregistered in the dismiss listener, so the observer lives
            // exactly as long as one showing of the dialog.
            registerLifecycle()
            dlg.setContentView(cashierView!!)
            dlg.setOnDismissListener {
                unregisterLifecycle()
                val checkedItem = PayChannelDataTransfer.getCheckedPayType(
                    channelList, foldChannelList
                )
                StandardCashierTrack.trackShowDialogEvent(
                    false, request,
                    checkedItem, payTypeData,
                    channelList, foldChannelList, cashierView, composeChannel
                )
                // A dismiss after a real result reports nothing more; any other dismiss (back key,
                // cancel button) is reported as USER_CANCEL, and onPayFail drops it if a result
                // was already sent.
                if (payFinished) return@setOnDismissListener
                onPayFail(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
            }
            // Exceptions from show() are swallowed; the exposure event below is tracked either
            // way.
            try {
                dlg.show()
            } catch (ignored: Exception) {
            }

            val checkedItem =
                PayChannelDataTransfer.getCheckedPayType(channelList, foldChannelList)
            StandardCashierTrack.trackShowDialogEvent(
                true,
                request,
                checkedItem,
                payTypeData,
                channelList,
                foldChannelList,
                cashierView,
                composeChannel
            )
        }
    }


    /**
     * Builds a fresh adapter over channelList and wires every view callback to this helper, so all
     * state changes go through checkedIndex and the item flags held here.
     */
    private fun initCashierView() {
        val adapter = HelloPayTypeAdapter(
            request.payMoney,
            channelList,
            1,
            composeChannel
        )
        cashierView?.run {
            setTitle(request.title, request.subTitle)
            setListAdapter(adapter)
            adapter.setOnItemClickListener { _, _, position ->
                onChannelClick(adapter, position, this)
            }
            adapter.setOnSelectChannelListener { position -> selectChannel(adapter, position) }
            adapter.setOnCheckChannelListener { position -> checkChannel(adapter, position) }
            setOnPayBtnClickListener { item -> startPay(item) }
            setOnSignBtnClickListener { item -> handleSignChannel(item) }
            setOnCancelListener { dismissDialog() }
            // Turning compose pay on or off changes which discount fields apply, so the discount
            // is recomputed for the checked item and the list is redrawn.
            setComposePaySwitchListener { switchAdapter, _ ->
                val checkedItem =
                    PayChannelDataTransfer.getCheckedPayType(
                        channelList,
                        foldChannelList
                    )
                updateDiscount(checkedItem)
                switchAdapter.notifyDataSetChanged()
            }

            // The "more channels" entry and its exposure event only appear when at least one
            // channel was folded.
            if (foldChannelList.isNotEmpty()) {
                setMorePayChannelView(
                    payTypeData?.hasActivityPop ?: false,
                    payTypeData?.moreChannelTip ?: "",
                    payTypeData?.foldPromptTag ?: ""
                )
                setOnMorePayChannelViewClickListener { _, _ ->
                    addMoreChannels(adapter)
                }
                StandardCashierTrack.trackMoreViewExposeOrClick(
                    true,
                    request,
                    payTypeData,
                    channelList,
                    foldChannelList
                )
            }

            // The checked index comes from the default-checked item. refresh(false, true) then
            // draws the compose view, discount and sign layer without the checkbox update.
            checkedIndex = PayChannelDataTransfer.getDefaultCheckedIndex(channelList)
            load(composeChannel, payTypeData?.composeSwitch ?: false)
            refresh(false, true)
            // Exposure is tracked only when the default index points inside the list.
            if (channelList.isNotEmpty()
                && checkedIndex in 0..channelList.size - 1
            ) {
                StandardCashierTrack.trackSignPayExposeOrClick(
                    true,
                    null,
                    request,
                    channelList[checkedIndex],
                    payTypeData,
                    channelList,
                    foldChannelList,
                    this,
                    composeChannel
                )
            }
        }
    }

    /**
     * Checks run in a fixed order. A balance row without enough balance ignores the click. The row
     * that owns sub-channels only toggles its expansion, and only while none of its sub-channels
     * is checked. Rows with installment (fqInfos) options and the row already checked ignore the
     * click. Otherwise, for example with checkedIndex 0 and a click on row 2, row 2 becomes
     * checked, row 0 is unchecked with its fqInfos selections cleared, and checkedIndex becomes 2.
     */
    private fun onChannelClick(adapter: HelloPayTypeAdapter, n: Int, view: StandardCashierView) {
        // 过滤掉余额不足的选项
        val channelPayItem = adapter.data[n]
        if (channelPayItem.isBalanceChannel()
            && !channelPayItem.isBalanceEnough(request.payMoney)
        ) {
            return
        }

        // Only the first row with a non-empty subChannelList counts as the owner of sub-channels.
        val subChannelOwner = adapter.data.firstOrNull { !it.subChannelList.isNullOrEmpty() }
        if (subChannelOwner != null && n == adapter.data.indexOf(subChannelOwner)) {
            // 子渠道都未选中时展开或收起子渠道
            val paySubChannelBeans = subChannelOwner.subChannelList!!
            if (paySubChannelBeans.firstOrNull { it.isCheck } == null) {
                adapter.data[n].isSubChannelShow =
                    !adapter.data[n].isSubChannelShow
                adapter.notifyItemChanged(n)
            }
            return
        }

        if (!channelPayItem.fqInfos.isNullOrEmpty()) {
            return
        }

        if (checkedIndex == n) return

        adapter.data[n].isCheck = true
        // With no previous checked row, the folded channels are hidden instead of a row being
        // unchecked.
        if (PayChannelDataTransfer.hasDefaultChecked(checkedIndex)) {
            adapter.data[checkedIndex].isCheck = false
            adapter.data[checkedIndex].fqInfos?.forEach {
                it.isSelected = false
            }
        } else {
            PayChannelDataTransfer.hideMoreChannels(adapter, foldChannelList)
        }

        // Any checked sub-channel is cleared, so only the newly checked main row stays selected.
        subChannelOwner?.subChannelList?.forEach {
            it.isCheck = false
        }

        checkedIndex = n
        refresh(true, true)
        adapter.notifyDataSetChanged()

        StandardCashierTrack.trackSignPayExposeOrClick(
            true,
            null,
            request,
            channelPayItem,
            payTypeData,
            channelList,
            foldChannelList,
            view,
            composeChannel
        )
    }

    /**
     * Unchecks the previous row and clears its installment selections, then moves checkedIndex to
     * n; it does not set isCheck on row n itself. Tracking runs only when n falls inside the
     * adapter data.
     */
    private fun selectChannel(adapter: HelloPayTypeAdapter, n: Int) {
        if (checkedIndex in 0..adapter.data.size - 1) {
            adapter.data[checkedIndex].isCheck = false
            adapter.data[checkedIndex].fqInfos?.forEach {
                it.isSelected = false
            }
        }
        checkedIndex = n
        refresh(true, true)
        adapter.notifyDataSetChanged()
        if (checkedIndex in 0..adapter.data.size - 1) {
            StandardCashierTrack.trackSignPayExposeOrClick(
                true,
                null,
                request,
                adapter.data[checkedIndex],
                payTypeData,
                channelList,
                foldChannelList,
                cashierView,
                composeChannel
            )
        }
    }

    /**
     * Like selectChannel, but it also checks row n and clears sub-channel checks. The previous row
     * is unchecked, and its installment selections cleared, only when the index actually changes.
     * Clicking the same row again therefore keeps its installment choice, and refresh(true, false)
     * then redraws nothing.
     */
    private fun checkChannel(adapter: HelloPayTypeAdapter, n: Int) {
        val changed = checkedIndex != n
        if (checkedIndex in 0..adapter.data.size - 1 && changed) {
            adapter.data[checkedIndex].isCheck = false
            adapter.data[checkedIndex].fqInfos?.forEach {
                it.isSelected = false
            }
        }

        checkedIndex = n
        adapter.data.firstOrNull { !it.subChannelList.isNullOrEmpty() }
            ?.subChannelList?.forEach {
                it.isCheck = false
            }
        adapter.data[n].isCheck = true
        refresh(true, changed)
        adapter.notifyDataSetChanged()
        if (changed) {
            StandardCashierTrack.trackSignPayExposeOrClick(
                true,
                null,
                request,
                adapter.data[checkedIndex],
                payTypeData,
                channelList,
                foldChannelList,
                cashierView,
                composeChannel
            )
        }
    }


    /**
     * All work depends on shouldUpdateComposeView; when it is false the call has no effect.
     * updateCheckBox is only passed through to setComposePayView.
     */
    private fun refresh(updateCheckBox: Boolean, shouldUpdateComposeView: Boolean) {
        if (shouldUpdateComposeView) {
            val checkedPayType = PayChannelDataTransfer.getCheckedPayType(
                channelList,
                foldChannelList
            )
            cashierView?.setComposePayView(updateCheckBox, checkedPayType, composeChannel)
            updateDiscount(checkedPayType)
            cashierView?.setSignLayer(
                payTypeData?.signState ?: false,
                payTypeData?.defaultOpenAgreement ?: false,
                request.recommendAgreement,
                checkedPayType
            )
        }
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        cashierView?.setSubmitBtnEnable(enabled)

    }

    /**
     * The discount source is chosen in priority order: first the checked item's marketing fields
     * (the compose variants when compose pay is on), then the response-level defaults, then none.
     * For example, with compose on, composeMarketingActivityId "m1", composeTotalRealAmount
     * "9.00", composeReducedAmount "1.00" and payMoney "10.00", the title shows
     * composeActivityDisplayText and the pay button text is cleared. updateAmount("10.00", "9.00",
     * "1.00") then runs.
     */
    private fun updateDiscount(checkedPayType: PayTypeBean?) {

        val data = payTypeData
        if (data == null) {
            updateAmount(request.payMoney, null, null)
            cashierView?.setTitleDiscountText(null)
            cashierView?.setPayBtnDiscountText(null)
            return
        }
        var activityText: String? = null
        var reducedText: String? = null
        var marketingId: String? = null
        var actualTotalAmount: String? = null
        if (composeChannel?.composePaySwitch == true) { //组合支付时
            activityText =
                checkedPayType?.composeActivityDisplayText
            reducedText = checkedPayType?.composeReducedAmount
            marketingId =
                checkedPayType?.composeMarketingActivityId
            actualTotalAmount =
                checkedPayType?.composeTotalRealAmount
        } else {
            activityText = checkedPayType?.activityDisplayText
            reducedText = checkedPayType?.reducedAmount
            marketingId = checkedPayType?.marketingActivityId
            actualTotalAmount =
                checkedPayType?.realAmount
        }
        if (!marketingId.isNullOrEmpty()) {
            cashierView?.setTitleDiscountText(activityText)
            cashierView?.setPayBtnDiscountText(null)
            updateAmount(request.payMoney, actualTotalAmount, reducedText)
            return
        }

        //获取缺省值
        marketingId = data.marketingActivityId
        // A missing response realAmount becomes an empty string, so updateAmount shows
        // request.payMoney.
        actualTotalAmount = data.realAmount ?: ""
        reducedText = data.reducedAmount
        if (!marketingId.isNullOrEmpty()) {
            cashierView?.setTitleDiscountText(data.activityDisplayText)
            cashierView?.setPayBtnDiscountText(data.payButtonText)
            updateAmount(request.payMoney, actualTotalAmount, reducedText)
            return
        }
        // With no marketing activity at any level, the real amount may still replace the price,
        // but no crossed-out line is drawn because reducedText is null.
        updateAmount(request.payMoney, actualTotalAmount, null)
        cashierView?.setTitleDiscountText(null)
        cashierView?.setPayBtnDiscountText(null)
    }

    /**
     * The price shown is totalRealAmount when it is non-empty, and payMoney otherwise. The
     * original payMoney appears as the price line only when PayNumUtils.c(reducedText) returns
     * true and totalRealAmount is non-empty; every other case clears the line.
     */
    private fun updateAmount(
        payMoney: String?,
        totalRealAmount: String?,
        reducedText: String?
    ) {
        if (!PayNumUtils.c(reducedText)) {
            if (totalRealAmount.isNullOrEmpty()) {
                cashierView?.setPayPrice(payMoney)
                cashierView?.setPriceLine(null)
                return
            }
            cashierView?.setPayPrice(totalRealAmount)
            cashierView?.setPriceLine(null)
            return
        }
        if (totalRealAmount.isNullOrEmpty()) {
            cashierView?.setPayPrice(payMoney)
            cashierView?.setPriceLine(null)
            return
        }
        cashierView?.setPayPrice(totalRealAmount)
        cashierView?.setPriceLine(payMoney)
    }

    /**
     * Signing goes to the WECHAT_SCORE channel when the item supports it, and to the ALI channel
     * in every other case.
     */
    private fun handleSignChannel(currentChannel: PayTypeBean) {
        if (currentChannel.supportWxpayScore) {
            signAndWithhold(HBPFPSignChannel.WECHAT_SCORE.type)
        } else {
            signAndWithhold(HBPFPSignChannel.ALI.type)
        }
        StandardCashierTrack.trackSignPayExposeOrClick(
            false,
            false,
            request,
            currentChannel,
            payTypeData,
            channelList,
            foldChannelList,
            cashierView,
            composeChannel
        )
    }

    /**
     * The guid of the first order in request.payList identifies the sign request, or an empty
     * string when there are no orders. Missing scene type and sign order number also become empty
     * strings.
     */
    private fun signAndWithhold(channel: String) {
        val payList = request.payList
        val guid = if (payList.isNullOrEmpty()) "" else payList[0].guid
        val sceneType = payTypeData?.sceneType ?: ""
        val signOrderNo = payTypeData?.paySignOrderNo ?: ""
        val signContract = SignContractBean().apply {
            creditModel = "normal"
            actionOrigin = "StandardCashier"
            signChannel = channel
            businessType = request.businessType
            this.sceneType = sceneType
            paySignOrderNo = signOrderNo
            needLoadingView = true
        }
        SignAndWithholdHelper.signAndWithhold(
            activity,
            signContract,
            guid,
            object : SignAndWithholdHelper.SignAndWithholdListener {
                // Each listener callback returns early when the activity is gone or the dialog has
                // been closed.
                override fun onWithholdStart() {
                    if (isDestroyedOrGone()) return
                    loading?.show(
                        activity.getString(R.string.all_pay_sign_success_withholding),
                        false
                    )
                }

                override fun onWithholdSuccess() {
                    if (isDestroyedOrGone()) return
                    loading?.dismiss()
                    handlePaySuccess()
                }

                // A failed withhold only shows a toast; the dialog stays open so the user can pay
                // normally.
                override fun onWithholdFail(errorCode: Int, errorMsg: String) {
                    if (isDestroyedOrGone()) return
                    InitDataHolder.config?.toastMsgListener?.showToast(
                        activity.getString(R.string.all_pay_sign_fail_need_repay)
                    )
                }

                // On timeout, the sign is treated as done locally: signState set to true hides the
                // sign layout and makes payWithChannel skip agreement channel codes.
                override fun onWithholdTimeout(errorCode: Int, errorMsg: String) {
                    if (isDestroyedOrGone()) return
                    loading?.dismiss()
                    val msg = activity.getString(R.string.all_pay_sign_withhold_request_timeout)
                    InitDataHolder.config?.toastMsgListener?.showToast(msg)
                    payTypeData?.signState = true
                    cashierView?.hideSignLayout()
                }
            }
        )
    }

    /**
     * Items with a blank channel code do nothing when the pay button is pressed.
     */
    private fun startPay(checkedItem: PayTypeBean) {
        val defaultChannel = checkedItem.channelCode
        if (defaultChannel.isNullOrBlank()) return
        payWithChannel(checkedItem)
    }

    /**
     * Picks the channel code to confirm. A balance item that still needs settle-balance guidance,
     * or an enabled compose balance channel that needs it, detours to balance signing first.
     * Already signed or agreement-free items pay with their own code. Otherwise, the "NEW" sign
     * style follows recommendAgreement (1 forces the agreement code, 2 never uses it, anything
     * else follows defaultOpenAgreement). Other styles use the agreement code when
     * defaultOpenAgreement is true or the view switch is "ON".
     */
    private fun payWithChannel(checkedItem: PayTypeBean) {
        val channelCode = checkedItem.channelCode ?: ""
        val agreementChannelCode = checkedItem.agreementChannelCode ?: ""
        val supportAgreement = checkedItem.supportAgreement
        if (channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            && checkedItem.needGuidUseSettleBal
        ) {
            // On success, goBalanceSign clears needGuidUseSettleBal before onBalanceSignSuccess
            // calls payWithChannel again, so the retry skips this branch.
            goBalanceSign(checkedItem, checkedItem) { onBalanceSignSuccess(checkedItem) }
            return
        }
        if (composeChannel?.composePaySwitch == true
            && composeChannel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            && composeChannel?.needGuidUseSettleBal == true
        ) {
            // The compose balance channel is the one signed, but the retry pays with the
            // originally checked item.
            composeChannel?.let { goBalanceSign(it, checkedItem) { onBalanceSignSuccess(checkedItem) } }
            return
        }

        var finalChannelCode = channelCode

        var isAgreement = false
        if (payTypeData?.signState == true || !supportAgreement
        ) {

            startConfirmPay(finalChannelCode, false, checkedItem)
            return
        }

        if (cashierView?.signStyle == "NEW") {
            when (request.recommendAgreement) {
                1 -> {
                    isAgreement = true
                    // Example: signStyle "NEW", recommendAgreement 1 and supportAgreement true
                    // give finalChannelCode = agreementChannelCode and isAgreement = true,
                    // whatever defaultOpenAgreement is.
                    finalChannelCode = agreementChannelCode
                }
                2 -> {
                    // 不勾选协议
                }
                else -> {
                    if (payTypeData?.defaultOpenAgreement == true) {
                        isAgreement = true
                        finalChannelCode = agreementChannelCode
                    }
                }
            }
        } else {
            if (payTypeData?.defaultOpenAgreement == true) {
                isAgreement = true
                finalChannelCode = agreementChannelCode
            } else if (cashierView?.switchStatus == "ON") {
                isAgreement = true
                finalChannelCode = agreementChannelCode
            }
        }
        startConfirmPay(finalChannelCode, isAgreement, checkedItem)
    }


    /**
     * Sends the confirm request. The order amount must pass PayNumUtils.a, or the flow ends with
     * -1001. The submit button stays disabled until a confirm callback, or the lifecycle observer,
     * turns it back on.
     */
    private fun startConfirmPay(
        finalChannelCode: String,
        isAgreement: Boolean,
        checkedItem: PayTypeBean
    ) {
        if (!PayNumUtils.a(request.payMoney)) {
            markFinishedAndDismiss()
            onPayFail(-1001, "订单金额输入异常")
            return
        }
        setSubmitEnabled(false)
        val (marketingId, marketingType) = getMarketingInfo(checkedItem)
        val payProjectGuid = payTypeData?.payProjectGuid ?: ""
        val params = ConfirmPayHelper.buildConfirmParams(
            finalChannelCode,
            isAgreement,
            marketingId,
            marketingType,
            checkedItem,
            composeChannel,
            payProjectGuid,
            request
        )
        ConfirmPayHelper.confirmPay(
            activity,
            params,
            {
                // Late results are dropped once the dialog is closed or the activity is gone.
                if (isDestroyedOrGone()) return@confirmPay
                handlePaySuccess()
                setSubmitEnabled(true)
            },
            { code, err ->
                if (isDestroyedOrGone()) return@confirmPay
                // Only CONFIRM_PAY_SERVER_ERROR ends the flow. Any other error keeps the dialog
                // open with a toast, and payFinished set to false means a later manual close still
                // reports USER_CANCEL.
                if (code == PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode) {
                    markFinishedAndDismiss()
                    onPayFail(code, err ?: "")
                } else {

                    payFinished = false
                    if (!err.isNullOrBlank()) {
                        InitDataHolder.config?.toastMsgListener?.showToast(err)
                    }
                }
                setSubmitEnabled(true)
            },
            { _ ->
                StandardCashierTrack.trackGetPayMsg(request, finalChannelCode, checkedItem)
            }
        )
        // Runs straight after confirmPay is issued, without waiting for its result. Its callback
        // clears request.defaultChannelSetting and reruns show() to reload the channel list.
        PayChannelDataTransfer.setDefaultChannelCode(
            finalChannelCode
        ) {
            if (isDestroyedOrGone()) return@setDefaultChannelCode
            request.defaultChannelSetting = ""
            show()
        }

        StandardCashierTrack.trackSignPayExposeOrClick(
            false,
            true,
            request,
            checkedItem,
            payTypeData,
            channelList,
            foldChannelList,
            cashierView,
            composeChannel
        )
    }


    /**
     * Folded items are inserted one by one at their stored positions, so the order of
     * foldChannelList matters, because each insertion shifts later rows. For example, a checked
     * row at 2 moves to 3 if an item goes in at 1, which is why checkedIndex is recomputed from
     * the adapter data.
     */
    private fun addMoreChannels(adapter: HelloPayTypeAdapter) {
        for (item in foldChannelList) {
            adapter.addData(item.position, item)
        }
        checkedIndex = PayChannelDataTransfer.getDefaultCheckedIndex(adapter.data)
        StandardCashierTrack.trackMoreViewExposeOrClick(
            false,
            request,
            payTypeData,
            channelList,
            foldChannelList
        )
    }

    /**
     * payFinished is set before dismissing so the dismiss listener does not report USER_CANCEL on
     * top of the -1007 failure.
     */
    private fun handleNoChannel() {
        loading?.hide()
        payFinished = true
        dismissDialog()
        onPayFail(-1007, "当前没有可用的支付渠道")
    }

    /**
     * Runs the settle-balance sign dialog. On success, the guidance flag is cleared and onSuccess
     * continues the payment. On failure, the message is shown, defaultChannelSetting becomes a
     * JSON object naming the all-balance channel code, and show() reloads the cashier. The third
     * callback tracks clicks with their text, and exposure is tracked once the sign flow has
     * started.
     */
    private fun goBalanceSign(
        balanceChannel: PayTypeBean,
        checkedItem: PayTypeBean,
        onSuccess: () -> Unit
    ) {
        val settingJson = "{\"defaultChannel\":\"${PayTypeEnum.ALL_BALANCE_PAY.channelCode}\"}"
        val helper = BalanceSignHelper(activity)
        helper.signBalance(
            "StandardCashier",
            balanceChannel.guidUseSettleBalText ?: "",
            balanceChannel.guidUseSettleBalTitle,
            {
                if (isDestroyedOrGone()) return@signBalance
                balanceChannel.needGuidUseSettleBal = false
                InitDataHolder.config?.toastMsgListener?.showToast(
                    activity.getString(R.string.all_pay_get_balance_sign_result_success)
                )
                onSuccess()
                StandardCashierTrack.trackBalanceSignResult(
                    true,
                    balanceChannel.accountBalance,
                    request
                )
            },
            { _, msg ->
                if (isDestroyedOrGone()) return@signBalance
                InitDataHolder.config?.toastMsgListener?.showToast(msg)
                request.defaultChannelSetting = settingJson
                show()

                StandardCashierTrack.trackBalanceSignResult(
                    false,
                    balanceChannel.accountBalance,
                    request
                )
            },
            { text ->
                StandardCashierTrack.trackBalanceSignExposeOrClick(
                    false, request, checkedItem, payTypeData,
                    channelList, foldChannelList, text
                )
            }
        )
        StandardCashierTrack.trackBalanceSignExposeOrClick(
            true,
            request,
            checkedItem,
            payTypeData,
            channelList,
            foldChannelList,
            null
        )
    }

    /**
     * Shows a success loading for 1000 ms, then runs payWithChannel again for the item, unless the
     * dialog or activity has gone away in the meantime.
     */
    private fun onBalanceSignSuccess(
        balanceChannel: PayTypeBean
    ) {
        loading?.show(activity.getString(R.string.all_pay_get_balance_sign_result_success))
        handler.postDelayed({
            if (isDestroyedOrGone()) return@postDelayed
            loading?.dismiss()
            payWithChannel(balanceChannel)
        }, 1000)
    }

    /**
     * A response-level marketing id wins, together with the response's marketingType. Only when
     * that id is empty are both values taken from the checked item, using its compose fields when
     * compose pay is on.
     */
    private fun getMarketingInfo(checkedItem: PayTypeBean): Pair<String?, String?> {

        var marketingId = payTypeData?.marketingActivityId
        var marketingType = payTypeData?.marketingType
        if (marketingId.isNullOrEmpty()) {
            if (composeChannel?.composePaySwitch == true) {
                marketingId = checkedItem.composeMarketingActivityId
                marketingType = checkedItem.composeMarketingType
            } else {
                marketingId = checkedItem.marketingActivityId
                marketingType = checkedItem.marketingType
            }

        }
        return Pair(marketingId, marketingType)
    }

    /**
     * Runs once per helper because of resultNotified. The guids of all orders are collected for
     * the result check. A positive result closes the dialog and hands resultListener with the
     * order and amount details to PaySuccessCross, whose completion lambda clears the listener. A
     * negative result, or a failed check, reports success through onPayResult with the data or
     * with null.
     */
    private fun handlePaySuccess() {
        if (resultNotified) return
        resultNotified = true
        val orderGuidList = arrayListOf<String>()
        request.payList?.forEach { item -> orderGuidList.add(item.guid) }
        CheckPayResultPageSwitchHelper(activity).checkAndBuildCross(
            orderGuidList,
            { resultData ->
                if (resultData.result) {
                    markFinishedAndDismiss()
                    val cross = PaySuccessCross(
                        activity,
                        InitDataHolder.config?.crossViewHolder
                    )
                    cross.setPayParams(
                        resultListener,
                        HashMap<String, Any?>().apply {
                            put("orders", resultData.orders)
                            put("realAmount", resultData.realAmount)
                            put("discountAmount", resultData.discountAmount)
                            put("paymentDetail", resultData.paymentDetail)
                        }
                    ) {
                        resultListener = null
                    }

                } else {
                    onPayResult(resultData)
                }
            },
            { _, _ ->
                onPayResult(null)
            }
        )
    }

    /**
     * Closes the dialog first, then notifies 400 ms later on the main thread.
     */
    private fun onPayResult(data: PayResultData?) {
        markFinishedAndDismiss()
        val callbackSuccessRunnable = Runnable { notifySuccess(data) }
        handler.postDelayed({
            callbackSuccessRunnable.run()
        }, 400)
    }

    /**
     * The plain onSuccess always fires first. A PayResultDetailCallback listener also receives a
     * map that holds discountAmount only when the data has a non-empty one. The listener is then
     * cleared so it cannot be called twice.
     */
    private fun notifySuccess(data: PayResultData?) {
        resultListener?.onSuccess()
        if (resultListener is PayResultDetailCallback) {
            val detail = mutableMapOf<String, Any?>()
            if (data != null && !TextUtils.isEmpty(data.discountAmount)) {
                detail["discountAmount"] = data.discountAmount
            }
            (resultListener as PayResultDetailCallback).onSuccess(detail)
        }
        resultListener = null
    }

    /**
     * Shares resultNotified with handlePaySuccess, so a cancel or failure after a success, or a
     * second failure, is dropped; the callback is delayed by 400 ms.
     */
    private fun onPayFail(code: Int, msg: String) {
        if (resultNotified) return
        resultNotified = true
        handler.postDelayed({
            notifyFail(code, msg)
        }, 400)
    }

    private fun notifyFail(code: Int, msg: String) {
        resultListener?.onFail(code, msg)
        resultListener = null
    }

    /**
     * Does nothing once the activity is finishing or destroyed; exceptions from dismiss() are
     * swallowed.
     */
    private fun dismissDialog() {
        if (activity.isDestroyed || activity.isFinishing) return
        val dlg = dialog
        if (dlg != null && dlg.isShowing) {
            try {
                dlg.dismiss()
            } catch (ignore: Exception) {
            }
        }
    }

    private fun markFinishedAndDismiss() {
        payFinished = true
        dismissDialog()
    }

    /**
     * The observer is registered on the Application, so it sees every activity's resume; the
     * observer itself filters for the host activity.
     */
    private fun registerLifecycle() {
        activity.application?.registerActivityLifecycleCallbacks(lifeCycleObserver)
    }

    private fun unregisterLifecycle() {
        activity.application?.unregisterActivityLifecycleCallbacks(lifeCycleObserver)
    }

    /**
     * True when the activity is finishing or destroyed, or when a dialog exists but is not
     * showing. A dialog that was never created counts as not gone, so async callbacks arriving
     * before showDialog still run.
     */
    private fun isDestroyedOrGone(): Boolean {
        if (activity.isDestroyed || activity.isFinishing) {
            return true
        }
        val dlg = dialog
        return dlg != null && !dlg.isShowing
    }
}
