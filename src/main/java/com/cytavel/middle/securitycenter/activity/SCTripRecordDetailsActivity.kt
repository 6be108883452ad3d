/*
 * Shows the in-trip audio-recording consent page for one order and keeps its switch in sync with
 * the server and with the shared SCAudioManager recorder. onCreate reads the order extras,
 * subscribes to four RecordDetailVm streams, binds the views, and asks the view model for the
 * record status. Turning the switch on calls enableRecord. Its outcomes arrive through
 * recordStatus and submitResult, which lead to the runtime permission request, the security-center
 * page, or the recorder starting. Turning it off goes through a confirmation dialog before
 * submitRecord(false). The activity also listens to SCAudioManager, so the chronometer and upload
 * dialogs follow recording that runs outside this page, and it must unregister in onDestroy.
 */
package com.cytavel.middle.securitycenter.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Chronometer
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.ChronometerFormatFix
import com.cytavel.middle.securitycenter.util.isRecordPermissionGranted
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.vm.RecordDetailVm
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission

import com.hello.pet.R

/**
 * Companion helpers below take the activity explicitly and reach its private members, so the
 * listener lambdas registered in this class stay thin.
 */
class SCTripRecordDetailsActivity : BaseBackActivity(), SCAudioListener {

    /**
     * Defaults to -1 when the extra is absent. startRecordIfReady treats -1 as unknown and will
     * not record, and analytics events report the value as given.
     */
    private var userType = -1
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    /**
     * Recording is started only when this equals 50. A missing extra leaves -1, which blocks
     * recording.
     */
    private var orderStatus = -1

    /**
     * Created on first access, which happens in observeViewModel during onCreate.
     * ViewModelProviders scopes it to this activity, so it survives configuration changes.
     */
    private val detailVm: RecordDetailVm by lazy {
        ViewModelProviders.of(this).get(RecordDetailVm::class.java)
    }

    override fun getContentView(): Int = R.layout.activity_sc_trip_record_detail

    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userType = intent.getIntExtra("userType",-1)
        orderGuid = intent.getStringExtra("orderGuid")
        driverOrderGuid = intent.getStringExtra("driverOrderGuid")
        orderStatus = intent.getIntExtra("orderStatus",-1)

        Logger.setConsoleEnabled(true)
        Logger.warnWithTag("","userType is $userType orderGuid is $orderGuid")
        Logger.warnWithTag("","driverOrderGuid is $driverOrderGuid orderStatus is $orderStatus")
        val record_detail_content = findViewById<WebView>(R.id.record_detail_content)
        // The record detail page loaded by loadPageBody may be a remote or offline HTML page, and
        // JavaScript must be on before the first loadUrl.
        record_detail_content.settings.javaScriptEnabled = true

        // Observers are attached before loadRecordStatus so the first emitted result is not
        // missed.
        observeViewModel()
        bindListeners()
        detailVm.loadRecordStatus(userType.toString())
        trackPageView()
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.record_detail_url_desc).setOnClickListener { openRecordUrl(this, it) }
        findViewById<SwitchButton>(R.id.record_detail_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(this, buttonView, isChecked)
        }
        findViewById<ConstraintLayout>(R.id.layoutException)?.setOnClickListener { onExceptionRetry(this, it) }
        // Registers with the shared recorder so start, stop and upload events for any order reach
        // this page. onDestroy removes it so the manager stops calling back into a finished
        // activity.
        SCAudioManager.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        SCAudioManager.removeListener(this)
        trackPageViewOut()
    }

    override fun onRecordStart(orderId: String) {
        super.onRecordStart(orderId)
        // Both recorder callbacks defer to refreshRecordingTimer, which decides from the manager's
        // own state whether this order is the one recording.
        refreshRecordingTimer()
    }

    override fun onRecordStop(orderId: String) {
        super.onRecordStop(orderId)
        refreshRecordingTimer()
    }

    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        super.onUploadComplete(orderId, title, content)
        // Upload events for other orders are ignored, so only this order's completion shows a
        // dialog.
        if (orderId == orderGuid){
            showConfirmDialog(this,title,content)
        }
    }

    private fun observeViewModel() {
        detailVm.recordAuthResult.observe(this, Observer { renderAuthResult(this, it) })
        detailVm.loadState.observe(this, Observer { handleApiState(this, it) })
        detailVm.submitResult.observe(this, Observer { handleSubmitResult(this, it) })
        detailVm.recordStatus.observe(this, Observer { handleRecordStatus(this, it) })
    }

    private fun loadPageBody(body: String?) {
        // Only values starting with "http" are loaded directly. For example, a null body or inline
        // markup falls back to the bundled offline page.
        val url = if (body?.startsWith("http") == true) body else offlineRecordUrl
        findViewById<WebView>(R.id.record_detail_content).loadUrl(url)
    }

    private fun updateSwitchState(soundOpenStatus: Boolean?) {
        // An active recording for this same order takes precedence over the server flag, so the
        // switch shows on even if soundOpenStatus is false.
        if (SCAudioManager.isRecording() && !TextUtils.isEmpty(orderGuid) && orderGuid == SCAudioManager.getRecordingOrderGuid()){
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
            return
        }

        if (soundOpenStatus == true && isRecordPermissionGranted(this)) {
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
        } else {
            // Without microphone permission the status is re-queried, and handleRecordStatus then
            // either requests the permission or opens the security center.
            if (!isRecordPermissionGranted(this)) {
                detailVm.queryRecordStatus(orderGuid)
            }
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
        }
    }

    private fun requestRecordAudioPermission() {
        // The rationale callback executes immediately, so no explanation screen is shown before
        // the system prompt. Denial resets the switch and points the user to settings, and a grant
        // submits the opt-in to the server.
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .rationale { _, _, executor -> executor.execute() }
            .onDenied{ permissions ->
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                showPermissionDialog()
                detailVm.queryRecordStatus(orderGuid)
            }.onGranted {
                detailVm.submitRecord(orderGuid, true)
            }.start()
    }

    private fun startRecordIfReady() {
        // Needs a non-empty order guid, which makes the orderGuid!! below non-null, and an order
        // status of 50.
        if (TextUtils.isEmpty(orderGuid)) return
        if (50 !=orderStatus) return
        // Given the check above, orderStatus is 50 here, so this branch is decided by userType
        // alone. With userType -1 the switch is turned back off instead of recording.
        if ( -1 != orderStatus && -1 != userType) {
            SCAudioManager.startRecord(this, AudioIntent(orderGuid!!, driverOrderGuid, orderStatus, userType,"1005"))
        } else {
            Logger.verbose("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
        }
    }

    private fun showPermissionDialog() {
        val title = getString(R.string.sc_record_audio_permission_title)
        val subTitle = getString(R.string.sc_record_audio_permission_subtitle)
        val cancelStr = getString(R.string.sc_record_audio_permission_negative)
        val confirmStr = getString(R.string.sc_record_audio_permission_positive)

        // The confirm action opens the app's system settings. On return, the request is re-run
        // only if the permission is now granted, which then reaches onGranted.
        showConfirmDialog(this,title,subTitle,cancelStr,confirmStr,true,null,{
            AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback {
                    if (isRecordPermissionGranted(this)) {
                        requestRecordAudioPermission()
                    }
                }
                .start()
        })
    }

    private fun refreshRecordingTimer() {
        val startTime = SCAudioManager.getRecordingStartTime()
        val guid = SCAudioManager.getRecordingOrderGuid()
        // The timer runs only while the manager is recording this page's order. Any other case,
        // including another order recording, resets the text and hides the recording row.
        if (SCAudioManager.isRecording() && startTime != null && !TextUtils.isEmpty(guid) && guid == orderGuid) {
            val view_chronometer = findViewById<Chronometer>(R.id.view_chronometer)
            view_chronometer.onChronometerTickListener = ChronometerFormatFix()
            // Chronometer counts from base in the SystemClock.elapsedRealtime timebase, so the
            // manager's start time must use that clock for the elapsed display to be right.
            view_chronometer.base = startTime
            view_chronometer.start()
            findViewById<LinearLayout>(R.id.layout_audio_recording).visible()
        } else {
            findViewById<Chronometer>(R.id.view_chronometer).stop()
            findViewById<Chronometer>(R.id.view_chronometer).text = getString(R.string.sc_safe_guarantee_start_time)
            findViewById<LinearLayout>(R.id.layout_audio_recording).gone()
        }
    }

    private fun trackPageView(){
        // Entry and exit page events share the same page key and role, so both ends of a visit can
        // be paired.
        var pageViewEvent:PageViewEvent = PageViewEvent("risk", "Risk_HitchRecordSwitch")
        pageViewEvent.putBusinessInfo("role",userType)
        HiUBT.getInstance().track(pageViewEvent)
    }

    private fun trackPageViewOut(){
        var pageViewEvent:PageViewOutEvent = PageViewOutEvent("risk", "Risk_HitchRecordSwitch")
        pageViewEvent.putBusinessInfo("role",userType)
        HiUBT.getInstance().track(pageViewEvent)
    }

    private fun trackSwitchToggle(boolean:Boolean){
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_onandoff")
        // Encodes the new switch position: 1 for on, 2 for off.
        event.putBusinessInfo("type",if (boolean) 1 else 2)
        event.putBusinessInfo("role",userType)
        HiUBT.getInstance().track(event)
    }

    private fun trackCloseClick(){
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_close")
        event.putBusinessInfo("role",userType)
        HiUBT.getInstance().track(event)
    }


    private fun trackContinueClick(){
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_continue")
        event.putBusinessInfo("role",userType)
        HiUBT.getInstance().track(event)
    }

    /**
     * Handles results both from this activity and from the security-center listener in
     * handleRecordStatus. Only request code 1 with RESULT_OK and data is considered.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                val result = data.getIntExtra("resultAuth",-1)
                /**
                 *能否录音(返回授权结果（授权失败:0，授权成功:1，已授权：2）
                 */
                Logger.debug("onActivityResult  result=$result")
                // For results 1 or 2, the switch is shown on early when the permission already
                // exists. requestRecordAudioPermission then goes straight to onGranted and
                // submits, or prompts the user first.
                if (result == 1 || result == 2) {
                    if (isRecordPermissionGranted(this)) {
                        findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                    }
                    requestRecordAudioPermission()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Local asset used whenever the server's page body is not an http URL.
         */
        private const val offlineRecordUrl = "file:///android_asset/sc_offline_record.html?page=openRecord"

        private fun openRecordUrl(
            activity: SCTripRecordDetailsActivity,
            v: View
        ) {
            val value = activity.detailVm.recordAuthResult.value?.url
            // TextUtils.isEmpty covers both a null and an empty url, and either falls back to the
            // string resource.
            val url = if (TextUtils.isEmpty(value)) {
                activity.getString(R.string.sc_record_status_detail_url)
            } else value
            activity.startActivity(WebStarter.with(activity).url(url).buildIntent())
        }

        private fun onSwitchChanged(activity: SCTripRecordDetailsActivity, buttonView: CompoundButton, isChecked: Boolean) {
            activity.trackSwitchToggle(isChecked)
            // Turning on does not touch the recorder directly. The view model answers through
            // recordStatus or submitResult, which drive the permission or recording steps.
            if (isChecked) {
                activity.detailVm.enableRecord()
            } else {
                /**
                 * 关闭前弹窗提示
                 */
                val title = activity.getString(R.string.sc_record_status_detail_dialog_title)
                val content = activity.getString(R.string.sc_record_status_detail_dialog_content)
                val canceledStr = activity.getString(R.string.sc_record_status_detail_dialog_cancel)
                val confirmedStr = activity.getString(R.string.sc_record_status_detail_dialog_confirm)

                // Confirming submits the opt-out to the server. Cancelling puts the switch back
                // on, so the off position is never kept without confirmation.
                showConfirmDialog(activity,title, content, canceledStr, confirmedStr, false,{
                    activity.trackCloseClick()
                    activity.detailVm.submitRecord(activity.orderGuid, false)
                },{
                    activity.trackContinueClick()
                    activity.findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                })
            }
        }

        /**
         * Re-runs the initial load with the same user type, so the whole page renders again from
         * fresh data.
         */
        private fun onExceptionRetry(activity: SCTripRecordDetailsActivity, v: View?) {
            //重新加载录音状态
            activity.detailVm.loadRecordStatus(activity.userType.toString())
        }

        private fun renderAuthResult(activity: SCTripRecordDetailsActivity, result: RecordAuthResult?) {
            // A null result leaves the texts and web page as they are, but the timer is still
            // refreshed below.
            result?.let {
                activity.topBar.setTitle(it.pageTitle ?: activity.getString(R.string.sc_record_status_detail_title))
                activity.findViewById<TextView>(R.id.record_detail_title).text = it.title
                    ?: activity.getString(R.string.sc_record_status_detail_title)
                activity.findViewById<TextView>(R.id.record_detail_subtitle).text = it.subTitle
                    ?: activity.getString(R.string.sc_record_status_detail_subtitle)
                activity.findViewById<TextView>(R.id.record_detail_url_desc).text = it.urlDesc
                    ?: activity.getString(R.string.sc_record_status_detail_url_desc)
                activity.loadPageBody(it.pageBody)
                // Only the string "1" counts as open. Null or any other value renders the switch
                // off, unless this order is already recording.
                activity.updateSwitchState(it.soundOpenStatus == "1")
            }
            activity.refreshRecordingTimer()
        }

        /**
         * Loading, error and retry display is left to the shared ApiState helper for this
         * activity.
         */
        private fun handleApiState(activity: SCTripRecordDetailsActivity, state: ApiState.State) {
            ApiState.handleState(activity, state, null)
        }

        private fun handleSubmitResult(activity: SCTripRecordDetailsActivity, result: RecordDetailVm.SubmitResult) {
            // A finished submit only mirrors the server's enabled flag on the switch, and enabled
            // also triggers startRecordIfReady, which may still decline to record.
            if (result.isFinished) {
                if (result.enabled) {
                    activity.findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                    activity.startRecordIfReady()
                } else {
                    activity.findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                }
                return
            }

            // An unfinished result with enabled false stops the recorder and leaves the switch
            // shown on.
            if (!result.enabled) {
                SCAudioManager.stopRecord(activity)
                activity.findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
            } else {
                // When the server disallows stopping, the switch is forced back on and the server
                // message is shown, or the local can-not-stop text when the message is null.
                if (result.canStop) {
                    SCAudioManager.stopRecord(activity)
                } else {
                    activity.findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                    HMUIToast.toastLong(
                        activity,
                        result.errorMessage() ?: activity.getString(R.string.sc_record_status_detail_can_not_stop)
                    )
                }
            }
        }

        private fun handleRecordStatus(activity: SCTripRecordDetailsActivity, status: GetRecordStatusResult?) {
            status?.let {
                /**
                 * 用户需要打开录音权限
                 * 是否需要打开手机设置中录音权限（1: 需要，0：不需要）
                 */

                if (it.soundAuthStatus == "1") {
                    // The server reports that the phone's microphone setting is needed, so the
                    // runtime permission flow starts.
                    activity.requestRecordAudioPermission()
                } else {
                    //开启安全中心页
                    SecurityCenterStarter.start(activity,2,"",activity.userType, activity.orderGuid,activity.orderStatus,object :
                        SecurityCenterStarter.OnSecurityCenterCompleteListener{
                        // Results from the security-center page are routed into the same handler
                        // used by this activity's own onActivityResult.
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            activity.handleActivityResult(requestCode,resultCode,data)
                        }

                        override fun onArrival() {

                        }

                        override fun onLost() {

                        }

                    })
                    // The switch stays off until the security-center result or a permission grant
                    // turns it on.
                    activity.findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                }
            }
        }
    }

}
