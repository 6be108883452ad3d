/*
 * Shows a bottom-sheet prompt asking the user to turn on audio recording, then reports the user's
 * choice to the server and to analytics. newInstance packs the page data and order details into
 * the arguments Bundle; onCreate reads them back into fields, and onViewCreated fills the title, a
 * WebView body and up to two buttons. The confirm button requests RECORD_AUDIO: a grant submits
 * status "1", a denial submits "0" and offers the system settings. Each analytics event shares the
 * role and node values taken from userType and sceneNo.
 */
package com.cytavel.middle.securitycenter.dialog

import android.Manifest
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.util.isPermissionGranted
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.hello.pet.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

/**
 * 建议开启录音弹窗
 *
 */
class SuggestOpenRecordDialog : SCBaseDialog() {

    /**
     * Read from KEY_PAGE_DATA. When null, onViewCreated renders nothing from it but still attaches
     * the button listeners.
     */
    private var pageData: RecordAuthResult? = null

    /**
     * Holds the button whose type is "1". When several buttons share a type, the last one in the
     * list wins.
     */
    private var cancelBtnInfo: ButtonInfo? = null

    /**
     * Holds the button whose type is "2" or "3". Only the last such button is kept.
     */
    private var confirmBtnInfo: ButtonInfo? = null

    /**
     * Sent as the order id in the submitted record request.
     */
    private var orderGuid: String? = null

    private var driverOrderGuid: String? = null

    /**
     * Filled by getInt, which returns 0 when the key is absent, so it is null only when there are
     * no arguments at all.
     */
    private var userType: Int? = null

    private var orderStatus: Int? = null

    /**
     * "1001" maps to analytics node 1 and "1002" to node 2; any other value adds no node. A null
     * value is submitted as "".
     */
    private var sceneNo: String? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_sc_suggest_to_audio_record
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fields must be read before pageViewInUBT, because that event reads userType and
        // sceneNo.
        pageData = arguments?.getParcelable(KEY_PAGE_DATA)
        orderGuid = arguments?.getString(KEY_ORDER_GUID)
        driverOrderGuid = arguments?.getString(KEY_DRIVER_ORDER_GUID)
        userType = arguments?.getInt(KEY_USER_TYPE)
        // newInstance stores -1 here when the caller passes a null orderStatus.
        orderStatus = arguments?.getInt(KEY_ORDER_STATUS)
        sceneNo = arguments?.getString(KEY_SCENE_NO)
        pageViewInUBT()
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tapping outside the sheet does not close it, so the user has to pick a button.
        setCanceledOnTouchOutside(false)
        pageData?.apply {
            requireView().findViewById<TextView>(R.id.suggest_title).text = title ?: ""

            requireView().findViewById<WebView>(R.id.suggest_content).settings.javaScriptEnabled =
                true
            // A body starting with "http" (which also covers "https") is loaded as a URL. Any
            // other body, including null, loads the bundled OFFLINE_URL page instead.
            if (pageBody?.startsWith("http") == true) {
                requireView().findViewById<WebView>(R.id.suggest_content).loadUrl(pageData?.pageBody)
            } else {
                requireView().findViewById<WebView>(R.id.suggest_content).loadUrl(OFFLINE_URL)
            }

            // A null or empty list hides the whole button row. Otherwise each button makes the row
            // visible and shows its matching TextView. Types other than "1", "2" and "3" are
            // skipped, so those views keep their layout visibility.
            if (buttons.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.suggest_bottom_btn_layer).gone()
            } else {
                buttons?.forEach {
                    requireView().findViewById<LinearLayout>(R.id.suggest_bottom_btn_layer)
                        .apply {
                            visible()
                            when (it.type) {
                                "1" -> {
                                    cancelBtnInfo = it
                                    requireView().findViewById<TextView>(R.id.suggest_content_negative_txt)
                                        .apply {
                                            // A null label falls back to a localized default text.
                                            text = it.label ?: getString(R.string.sc_decide_later)
                                            visible()
                                        }
                                }

                                "2", "3" -> {
                                    confirmBtnInfo = it
                                    requireView().findViewById<TextView>(R.id.suggest_content_positive_txt)
                                        .apply {
                                            text = it.label ?: getString(R.string.sc_open_now)
                                            visible()
                                        }
                                }
                            }
                        }
                }
            }
        }
        // Runs even when pageData is null, so both buttons always get click handlers.
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The page-out event is sent with the same role and node as the page-view event sent in
        // onCreate.
        pageViewOutUBT()
    }

    /**
     * 各个按钮事件监听
     */
    private fun initListener() {
        // 暂不开启录制
        requireView().findViewById<TextView>(R.id.suggest_content_negative_txt).setOnClickListener {
            // dialog消失
            dismiss()
            // Tracking after dismiss still works, because it only reads this object's fields.
            decideLaterUBT()
        }

        // 立即开启录制
        requireView().findViewById<TextView>(R.id.suggest_content_positive_txt).setOnClickListener {
            // The rationale step continues straight into the system request. A grant submits "1";
            // a denial submits "0" and then offers the settings page. openNowUBT runs once start()
            // returns, whatever the permission result turns out to be.
            AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale { _, _, executor ->
                    executor.execute()
                }
                .onDenied { _ ->
                    submitStatus("0")
                    showDialog()
                }
                .onGranted { _ ->
                    submitStatus("1")
                }
                .start()
            openNowUBT()
        }
    }

    /**
     * 开启权限弹窗
     */
    private fun showDialog() {
        // Returns early once the fragment is detached, because getString needs a context.
        if (context == null) return

        val title = getString(R.string.sc_record_audio_permission_title)
        val content = getString(R.string.sc_record_audio_permission_subtitle)
        val cancelBtn = getString(R.string.sc_record_audio_permission_negative)
        val confirmBtn = getString(R.string.sc_record_audio_permission_positive)
        // The confirm action opens the app settings screen. When the user comes back, the
        // permission is checked again and "1" is submitted only if it is now granted; a continued
        // denial submits nothing.
        showConfirmDialog(this, title, content, cancelBtn, confirmBtn, true, leftBtnClick = null) {
            AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback {
                    if (isPermissionGranted(this@SuggestOpenRecordDialog)) {
                        // 提交已开启
                        submitStatus("1")
                    }
                }
                .start()
        }
    }

    /**
     * 提交用户状态
     */
    private fun submitStatus(status: String) {
        // A logged-out user is sent to the login page, and this status is dropped without a retry.
        if (!isLogin()) {
            HelloRouter.createPathRequest(context, "/user/login")
                .start()
            return
        }
        // When the base class has no coroutine scope, nothing is submitted.
        coroutine?.launch {
            SCRepo.submitRecord(
                SubmitRecordRequest(
                    opType = "1",
                    orderGuid = orderGuid,
                    status = status,
                    scene = sceneNo ?: ""
                )
            )
            // The fragment may have been removed while the request ran. Only status "1" closes the
            // dialog; after "0" it stays open behind the settings prompt. dismissAllowingStateLoss
            // also works after the state has been saved.
            if (isAdded) {
                if (status == "1") {
                    // 关闭弹窗
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Page-view event with an optional role and node. For example, sceneNo "1002" with userType 2
     * produces role=2 and node=2.
     */
    private fun pageViewInUBT() {
        val event = PageViewEvent("risk", "Risk_HitchRecordremindopen")
        userType?.let { event.putBusinessInfo("role", it) }
        when (sceneNo) {
            "1001" -> event.putBusinessInfo("node", 1)
            "1002" -> event.putBusinessInfo("node", 2)
        }
        HiUBT.getInstance().track(event)
    }

    private fun pageViewOutUBT() {
        val event = PageViewOutEvent("risk", "Risk_HitchRecordremindopen")
        userType?.let { event.putBusinessInfo("role", it) }
        when (sceneNo) {
            "1001" -> event.putBusinessInfo("node", 1)
            "1002" -> event.putBusinessInfo("node", 2)
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * Sends a click event without business info, then an expose event tagged with node and role.
     */
    private fun decideLaterUBT() {
        val clickEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_late"
        )
        HiUBT.getInstance().track(clickEvent)

        val exposeEvent = ExposeEvent(
            "risk", "Risk_HitchRecordremindopen", "Risk_HitchRecordremindopen_late",
            "Risk_HitchRecordremindopen_late", 1
        )
        when (sceneNo) {
            "1001" -> exposeEvent.putBusinessInfo("node", 1)
            "1002" -> exposeEvent.putBusinessInfo("node", 2)
        }
        userType?.let { exposeEvent.putBusinessInfo("role", it) }
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * Same pair of events as decideLaterUBT, but under the "open" button id.
     */
    private fun openNowUBT() {
        val clickEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_open"
        )
        HiUBT.getInstance().track(clickEvent)

        val exposeEvent = ExposeEvent(
            "risk", "Risk_HitchRecordremindopen", "Risk_HitchRecordremindopen_open",
            "Risk_HitchRecordremindopen_open", 1
        )
        when (sceneNo) {
            "1001" -> exposeEvent.putBusinessInfo("node", 1)
            "1002" -> exposeEvent.putBusinessInfo("node", 2)
        }
        userType?.let { exposeEvent.putBusinessInfo("role", it) }
        HiUBT.getInstance().track(exposeEvent)
    }

    companion object {

        /**
         * Keys shared by newInstance for writing and onCreate for reading; both sides must use the
         * same strings.
         */
        const val KEY_ORDER_GUID = "orderGuid"
        const val KEY_DRIVER_ORDER_GUID = "driverOrderGuid"
        const val KEY_USER_TYPE = "userType"
        const val KEY_ORDER_STATUS = "orderStatus"
        const val KEY_PAGE_DATA = "recordSceneInfo"
        const val KEY_SCENE_NO = "sceneNo"

        /**
         * Bundled asset page shown when the page body is not an http URL.
         */
        private const val OFFLINE_URL = "file:///android_asset/sc_offline_record.html?page=model"

        /**
         * Builds the dialog and stores every parameter in its arguments, so the values are
         * restored when the fragment is recreated.
         */
        fun newInstance(
            data: RecordAuthResult,
            sceneNo: String,
            userType: Int,
            orderGuid: String?,
            driverOrderGuid: String?,
            orderStatus: Int?
        ): SuggestOpenRecordDialog {
            val suggestOpenRecordDialog = SuggestOpenRecordDialog()
            val args = Bundle()
            args.putParcelable(KEY_PAGE_DATA, data)
            args.putString(KEY_ORDER_GUID, orderGuid)
            args.putString(KEY_DRIVER_ORDER_GUID, driverOrderGuid)
            args.putInt(KEY_USER_TYPE, userType)
            args.putInt(KEY_ORDER_STATUS, orderStatus ?: -1)
            args.putString(KEY_SCENE_NO, sceneNo)
            suggestOpenRecordDialog.arguments = args
            return suggestOpenRecordDialog
        }

    }

}
