/*
 * A bottom-sheet dialog that shows the safety guarantee items and safety tips for one trip order,
 * and lets the user switch in-trip sound recording on or off. newInstance packs the data into
 * arguments, and onCreate reads them into fields. onViewCreated seeds the view model's
 * pageLiveData, and setPageData renders it into two RecyclerViews; onResume refetches the page on
 * every resume. Turning the switch on goes through the view model and a user-authorization page.
 * It then goes through the system record permission and a submit call before SCAudioManager starts
 * recording. SCAudioManager's register callbacks then drive the row's chronometer and switch.
 */
package com.cytavel.middle.securitycenter.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTipListAdapter
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTopAdapter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.util.ChronometerFormatFix
import com.cytavel.middle.securitycenter.util.hasRecordPermission
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission

/**
 * @Des 行程安全保障弹框
 */
class SCTripSafeGuaranteeDialog : SCBaseDialog(), SCAudioListener {

    /**
     * Scoped to this dialog, so the view model and its LiveData live as long as the fragment.
     * Lazy, so it is first created in onViewCreated.
     */
    private val safeGuaranteeVm: SafeGuaranteeVm by lazy {
        ViewModelProviders.of(this).get(SafeGuaranteeVm::class.java)
    }

    /**
     * Nullable fields let onViewCreated tell apart arguments that were never supplied.
     */
    private var pageData: SafeGuaranteeResult? = null// 页面数据
    private var orderGuid: String? = null//订单Guid
    private var driverOrderGuid: String? = null//司机端订单
    private var orderStatus: Int? = null//订单状态
    private var userType: Int? = null


    /**
     * Lazy, so it reads orderGuid on first use in onViewCreated, after onCreate has copied it from
     * the arguments.
     */
    private val topAdapter: SafeGuaranteeTopAdapter by lazy {
        SafeGuaranteeTopAdapter(R.layout.item_sc_trip_safe_guarantee, orderGuid ?: "")
    }

    private val tipsAdapter: SafeGuaranteeTipListAdapter by lazy {
        SafeGuaranteeTipListAdapter(R.layout.item_sc_trip_safe_guarantee_tips)
    }

    /**
     * Reads the argument keys written by newInstance and records the page-view event even if the
     * view later dismisses itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the bundle has arguments but no parcelable under this key.
            pageData = it.getParcelable<SafeGuaranteeResult>("SafeGuaranteeInfo")!!
            orderGuid = it.getString("orderGuid")
            driverOrderGuid = it.getString("driverOrderGuid")
            // Bundle.getInt returns 0 for a missing key, so orderStatus and userType are null only
            // when there are no arguments at all.
            orderStatus = it.getInt("orderStatus")
            userType = it.getInt("userType")
        }
        pageViewInUBT()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_sc_trip_safe_guarantee
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //参数异常结束页面
        if (pageData == null || TextUtils.isEmpty(orderGuid) || orderStatus == null || userType == null) {
            // Dismisses before any adapter, listener or observer is set up, so nothing here is
            // registered when the arguments are incomplete.
            this@SCTripSafeGuaranteeDialog.dismiss()
            return
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewTop).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTop).adapter = topAdapter

        requireView().findViewById<RecyclerView>(R.id.recyclerViewTips).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTips).adapter = tipsAdapter

        // From here on, setPageData, getSwitchBtn and setAudioRecordState read the view model copy
        // rather than the pageData field, so a later fetchPage result replaces the argument data.
        safeGuaranteeVm.pageLiveData.value = pageData

        // initListener and setPageData need the inflated view. initObserver comes last; the
        // observer then delivers the already-set page value once more, which only re-renders the
        // same data.
        initListener()
        setPageData()
        initObserver()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the contact page, the H5 page or the
        // authorization page, so item labels are refreshed after those screens.
        orderGuid?.let { safeGuaranteeVm.fetchPage(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with SCAudioManager.register in initListener, so the manager stops calling back
        // into a destroyed dialog.
        SCAudioManager.unregister(this)
        safeGuaranteeVm.removeObservers(this)
        pageViewOutUBT()
    }

    private fun initListener() {
        SCAudioManager.register(this)
        topAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val guaranteeEntry = adapter.getItem(position)
                // getItem returns an untyped item, so only GuaranteeEntry rows are dispatched, and
                // only the CONTACT and INSURE ids react to a click.
                if (guaranteeEntry is GuaranteeEntry) {
                    when (guaranteeEntry.itemId) {
                        "CONTACT" -> {   //打开紧急联系人
                            openEmergencyContactSetting(guaranteeEntry)
                            // tools_status is 1 when the row's buttonLabel equals ALREADY_SET,
                            // otherwise 0.
                            clickUBT(
                                guaranteeEntry.itemName,
                                "",
                                if (TextUtils.equals(
                                        ALREADY_SET,
                                        guaranteeEntry.buttonLabel
                                    )
                                ) 1 else 0
                            )
                        }
                        "INSURE" -> {   //打开H5
                            openH5(guaranteeEntry.url, guaranteeEntry)
                            clickUBT(
                                guaranteeEntry.itemName,
                                guaranteeEntry.url,
                                if (TextUtils.equals(
                                        ALREADY_EFFECT,
                                        guaranteeEntry.buttonLabel
                                    )
                                ) 1 else 0
                            )
                        }
                    }
                }
            }
        // Only the SOUND_RECORD row reacts to a switch change; the SwitchButton argument is
        // ignored because getSwitchBtn looks the view up again later.
        topAdapter.setOnSwitchChanged { guaranteeEntry, isOpen, _: SwitchButton ->
            when (guaranteeEntry.itemId) {
                "SOUND_RECORD" -> {
                    if (isOpen) {
                        // Does not start recording here; the view model's answer arrives through
                        // recordStatusLiveData in initObserver.
                        safeGuaranteeVm.enableSoundRecord()
                    } else {
                        // Asks to stop. The submitLiveData observer stops the recorder only when
                        // the answer is a successful stop request.
                        orderGuid?.let { safeGuaranteeVm.updateSoundRecord(it, false) }
                    }
                    clickUBT(guaranteeEntry.itemName, "", if (isOpen) 1 else 0)
                }
            }
        }
        topAdapter.setOnRetry { safeGuaranteeVm.resetSoundRecord(orderGuid) }
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {
            this@SCTripSafeGuaranteeDialog.dismiss()
        }
    }

    /**
     * Three observers, all bound to this fragment's lifecycle: one re-renders the page, one
     * handles the authorization status, and one handles the submit result that decides the switch
     * and the recorder.
     */
    private fun initObserver() {
        safeGuaranteeVm.pageLiveData.observe(this, Observer {
            setPageData()
        })
        // A null status turns the switch off. A soundAuthStatus of "1" goes straight to
        // doAuthSureAction. Any other value opens the authorization page and leaves the switch off
        // until that flow succeeds.
        safeGuaranteeVm.recordStatusLiveData.observe(this, Observer {
            if (context == null) {
                return@Observer
            }
            if (it == null) {
                getSwitchBtn()?.setCheckedNoEvent(false)
                return@Observer
            }
            if (it.soundAuthStatus == "1") { //已授权直接提交
                doAuthSureAction()
            } else {  //调用发送音频权限页
                SecurityCenterStarter.start(
                    context!!,
                    3,
                    "1003",
                    userType!!,
                    orderGuid,
                    orderStatus,
                    object : SecurityCenterStarter.OnSecurityCenterCompleteListener {
                        // The listener's result goes into the same handleActivityResult as the
                        // fragment's own onActivityResult.
                        override fun onActivityResult(
                            requestCode: Int,
                            resultCode: Int,
                            data: Intent?
                        ) {
                            handleActivityResult(requestCode, resultCode, data)
                        }

                        override fun onLost() {

                        }

                        override fun onArrival() {

                        }
                    }
                )
                getSwitchBtn()?.setCheckedNoEvent(false)
            }
        })
        // isFinished is checked before isSuccess. A finished success turns the switch on and
        // starts recording, and a finished failure turns it off. An unfinished success is either a
        // stop request, which turns the switch off and stops the recorder, or a refusal to stop,
        // which keeps it on with a toast. Any other state keeps it on.
        safeGuaranteeVm.submitLiveData.observe(this, Observer {
            when {
                it.isFinished() -> {
                    if (it.isSuccess()) {
                        getSwitchBtn()?.setCheckedNoEvent(true)
                        startRecord()
                    } else {
                        getSwitchBtn()?.setCheckedNoEvent(false)
                    }
                }
                it.isSuccess() -> {
                    if (it.isStopRequest()) {//结束
                        getSwitchBtn()?.setCheckedNoEvent(false)
                        context?.let { SCAudioManager.stopRecording(it) }
                    } else {
                        getSwitchBtn()?.setCheckedNoEvent(true)
                        context?.run {
                            // Shows the server's errorMessage when present, else the local
                            // can-not-stop text.
                            HMUIToast.toastLong(
                                this,
                                it.errorMessage()
                                    ?: getString(R.string.sc_record_status_detail_can_not_stop)
                            )
                        }
                    }
                }
                else -> {
                    getSwitchBtn()?.setCheckedNoEvent(true)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both result routes end here, so any authorization result is handled once whichever path
        // delivers it.
        handleActivityResult(requestCode, resultCode, data)
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only request code 1 is handled, and only with RESULT_OK and non-null data; other
            // results are ignored.
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing extra yields -1, which falls into the empty else branch.
                    val result = data.getIntExtra("resultAuth", -1)
                    Logger.debug("onActivityResult  result=$result")
                    // Results 1 and 2 take the same steps: they turn the switch on early only if
                    // the system record permission is already granted, then let doAuthSureAction
                    // submit or roll back.
                    when (result) {
                        1 -> {
                            if (context == null) {
                                return
                            }
                            //系统录音权限检验
                            if (hasRecordPermission(this)) {
                                getSwitchBtn()?.setCheckedNoEvent(true)
                            }
                            doAuthSureAction()
                        }
                        2 -> {
                            if (context == null) {
                                return
                            }
                            if (hasRecordPermission(this)) {
                                getSwitchBtn()?.setCheckedNoEvent(true)
                            }
                            doAuthSureAction()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing while pageLiveData is empty; otherwise replaces both titles and both adapters'
     * lists.
     */
    private fun setPageData() {
        safeGuaranteeVm.pageLiveData.value?.let {
            requireView().findViewById<TextView>(R.id.tvTopTitle).text = it.guaranteeTitle
            topAdapter.setNewData(it.guaranteeItem)
            requireView().findViewById<TextView>(R.id.tvTipsTitle).text = it.safeTipTitle
            tipsAdapter.setNewData(it.safeTips)
        }
    }

    /**
     * Requires a non-empty orderGuid. With the system record permission it submits the recording
     * as enabled; without it, it resets the status, turns the switch off and explains the
     * permission.
     */
    private fun doAuthSureAction() {
        if (TextUtils.isEmpty(orderGuid)) {
            return
        }
        //系统录音权限校验
        if (hasRecordPermission(this)) {
            safeGuaranteeVm.updateSoundRecord(orderGuid!!, true)
        } else {
            safeGuaranteeVm.resetSoundRecord(orderGuid)
            getSwitchBtn()?.setCheckedNoEvent(false)
            showPermissionDeniedDialog()
        }
    }


    /**
     * The same field check as onViewCreated, repeated because this runs later from an observer. On
     * failure it turns the switch off instead of starting.
     */
    private fun startRecord() {
        if (TextUtils.isEmpty(orderGuid) || orderStatus == null || userType == null) {
            Logger.verbose("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            getSwitchBtn()?.setCheckedNoEvent(false)
            return
        }
        context?.let {
            // Starts recording for this order with the AudioIntent built from the fields; the
            // recorder's callbacks then update the row.
            SCAudioManager.startRecording(
                it,
                AudioIntent(
                    orderGuid!!,
                    driverOrderGuid,
                    orderStatus!!,
                    userType!!,
                    "1003"
                )
            )
        }
    }


    /**
     * The negative button only records floatDialogAuthUBT("2"). The positive button records "1"
     * and opens the app's permission settings. On return, it retries doAuthSureAction only if the
     * permission is now granted.
     */
    private fun showPermissionDeniedDialog() {
        val recordPermissionTitle = getString(R.string.sc_record_audio_permission_title)
        val recordAudioPermissionSubtitle =
            getString(R.string.sc_record_audio_permission_subtitle)
        val negativeTip =
            getString(R.string.sc_record_audio_permission_negative)
        val positiveTip =
            getString(R.string.sc_record_audio_permission_positive)
        showConfirmDialog(this,
            recordPermissionTitle,
            recordAudioPermissionSubtitle,
            negativeTip,
            positiveTip,
            true,
            View.OnClickListener {
                floatDialogAuthUBT("2")
            },
            View.OnClickListener {
                AndPermission.with(this).runtime().setting().onComeback {
                    if (hasRecordPermission(this)) {
                        (doAuthSureAction())
                    }
                }.start()
                floatDialogAuthUBT("1")
            })
    }

    //正常录音
    override fun onRecordStart(orderId: String) {
        // Start and stop both rebuild the row from SCAudioManager's current state instead of using
        // the orderId argument.
        Logger.debug("onRecordStart target=$orderGuid  currentOrderId=$orderId")
        setAudioRecordState()
    }

    //录音停止
    override fun onRecordStop(orderId: String) {
        Logger.debug("onRecordStop target=$orderGuid  currentOrderId=$orderId")
        setAudioRecordState()
    }


    //录音失败
    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
        // Only logs; the switch and chronometer keep their current state.
        Logger.verbose("onRecordError target=$orderGuid  currentOrderId=$orderId")
    }


    /**
     * Falls back to the local upload-success text when the title is null or empty.
     */
    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        val loadTitle =
            if (TextUtils.isEmpty(title)) getString(R.string.sc_safe_guarantee_upload_success) else title
        context?.run {
            HMUIToast.toastLong(this, loadTitle!!)
        }
    }

    override fun onUploadFail(orderId: String, errorCode: Int, errorMsg: String?) {
        super.onUploadFail(orderId, errorCode, errorMsg)
    }

    /**
     * Finds the SOUND_RECORD row and syncs it with SCAudioManager. getViewByPosition gives null
     * when the row is not laid out, hence the safe casts and calls.
     */
    private fun setAudioRecordState() {
        val pageData = safeGuaranteeVm.pageLiveData.value ?: return
        val listRow = pageData.guaranteeItem
        if (listRow.isNullOrEmpty())
            return
        listRow.forEachIndexed { index, item ->
            if (item.itemId == "SOUND_RECORD") {
                val switchBtn =
                    topAdapter.getViewByPosition(
                        requireView().findViewById(R.id.recyclerViewTop),
                        index,
                        R.id.record_detail_switch
                    ) as? SwitchButton
                val chronometer =
                    topAdapter.getViewByPosition(
                        requireView().findViewById(R.id.recyclerViewTop),
                        index,
                        R.id.view_chronometer
                    ) as? Chronometer
                val recordBase = SCAudioManager.recordBase()
                val orderId = SCAudioManager.currentOrderId()
                // Example: if the manager's current order equals orderGuid and recordBase is set,
                // the chronometer counts from that base and the switch shows on. A different
                // current order stops the chronometer, resets its text and shows the switch off.
                if (!TextUtils.isEmpty(orderId) && orderId == orderGuid && recordBase != null) {
                    chronometer?.onChronometerTickListener = ChronometerFormatFix()
                    chronometer?.base = recordBase
                    chronometer?.start()
                    switchBtn?.setCheckedImmediatelyNoEvent(true)
                } else {
                    chronometer?.stop()
                    chronometer?.text = getString(R.string.sc_safe_guarantee_start_time)
                    switchBtn?.setCheckedImmediatelyNoEvent(false)
                }
            }
        }
    }


    //打开紧急联系人设置页面
    private fun openEmergencyContactSetting(guaranteeEntry: GuaranteeEntry) {
        // A logged-out user is sent to the login route and the contact page is not opened.
        if (!isLogin()) {
            HelloRouter.createPathRequest(
                context,
                "/user/login"
            ).start()
            return
        }
        try {
            context?.let {
                val intent = Intent()
                // The activity is named by class string, so a class that cannot be resolved fails
                // at startActivity and is caught below.
                intent.setClassName(
                    it,
                    "com.cytavel.hitch.business.securitycenter.EmergencyContactActivity"
                )
                it.startActivity(intent)
            }
            // Set only after startActivity returns, so a caught exception leaves it unset.
            safeGuaranteeVm.emergencyContactLiveData.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //打开保险H5
    private fun openH5(url: String?, guaranteeEntry: GuaranteeEntry) {
        // A null url opens nothing and leaves emergencyContactLiveData untouched; the url is
        // trimmed before loading.
        url?.run {
            WebStarter.with(context).url(this.trim()).start()
            safeGuaranteeVm.emergencyContactLiveData.value = true
        }
    }


    /**
     * Returns the switch of the first SOUND_RECORD row. It is null when there is no page data, no
     * such row, or the row's view is not currently present.
     */
    private fun getSwitchBtn(): SwitchButton? {
        val pageData = safeGuaranteeVm.pageLiveData.value ?: return null
        val listRow = pageData.guaranteeItem
        if (listRow.isNullOrEmpty())
            return null
        listRow.forEachIndexed { index, item ->
            if (item.itemId == "SOUND_RECORD") {
                return topAdapter.getViewByPosition(
                    requireView().findViewById(R.id.recyclerViewTop),
                    index, R.id.record_detail_switch
                ) as? SwitchButton
            }
        }
        return null
    }

    //UBT 进入页面埋点
    private fun pageViewInUBT() {
        // Pairs with pageViewOutUBT in onDestroy; both carry the same order guid and click_from
        // values.
        val event =
            PageViewEvent("risk", "Risk_safetytools")
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("click_from", 1)
        HiUBT.getInstance().track(event)
    }

    //UBT 离开埋点
    private fun pageViewOutUBT() {
        val event =
            PageViewOutEvent(
                "risk", "Risk_safetytools"
            )
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("click_from", 1)
        HiUBT.getInstance().track(event)
    }

    //UBT 点击埋点
    private fun clickUBT(buttonTip: String?, url: String?, switchStatus: Int) {
        // Every click event carries the order guid, the button title, the jump url (empty for
        // non-H5 rows) and the 1/0 tools status.
        val event = ClickButtonEvent(
            "risk", "Risk_safetytools",
            "RISK_SAFETYTOOLS_CLICK"
        )
        event.putBusinessInfo("click_from", 1)
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("buttontitle", buttonTip)
        event.putBusinessInfo("jumpUrl", url)
        event.putBusinessInfo("tools_status", switchStatus)
        HiUBT.getInstance().track(event)
    }

    //UBT上报开启录音点击埋点   1 去授权  2 取消
    private fun floatDialogAuthUBT(buttonName: String) {
        // The buttonname values come from showPermissionDeniedDialog: "1" for the positive button,
        // "2" for the negative one.
        val event = ClickButtonEvent(
            "risk", "Risk_safetytools",
            "risk_safetytools_Float"
        )
        event.putBusinessInfo("click_from", 1)
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("buttonname", buttonName)
        HiUBT.getInstance().track(event)
    }

    /**
     * ALREADY_SET and ALREADY_EFFECT are compared with a row's buttonLabel only to compute the
     * tools_status sent in click events.
     */
    companion object {
        /**
         * 已设置
         */
        const val ALREADY_SET = "已设置"

        /**
         * 已生效
         */
        const val ALREADY_EFFECT = "已生效"

        /**
         * @param data 页面展示数据
         */
        fun newInstance(
            data: SafeGuaranteeResult,
            userType: Int,
            orderGuid: String,
            driverOrderGuid: String?,
            orderStatus: Int
        ): SCTripSafeGuaranteeDialog {
            // Writes the keys onCreate reads. userType and orderStatus are always stored here,
            // while driverOrderGuid may be null and reaches AudioIntent as is.
            val dialog = SCTripSafeGuaranteeDialog()
            val bundle = Bundle()
            bundle.putParcelable("SafeGuaranteeInfo", data)
            bundle.putString("orderGuid", orderGuid)
            bundle.putString("driverOrderGuid", driverOrderGuid)
            bundle.putInt("userType", userType)
            bundle.putInt("orderStatus", orderStatus)
            dialog.arguments = bundle
            return dialog
        }
    }
}
