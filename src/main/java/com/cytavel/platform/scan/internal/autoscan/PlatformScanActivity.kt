/*
 * Runs the platform's main scan screen and picks one of two layouts from a remote config flag. In
 * the new style it inflates a custom layout, drives the input-code and flashlight controls through
 * ScanCoverView callbacks, and creates a ScanBusinessPresenter for Bluetooth tips, message
 * receiving and page-action reporting. In the old style it falls back to the inherited views and
 * the TopBar, and no presenter is created, so every presenter call is skipped. Scan results are
 * opened as platform URLs, and lifecycle, flashlight, input-code and scan-speed events are
 * tracked.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.ScanCodeView

class PlatformScanActivity : OpenLockActivity(), ScanBluetoothCallback, ScanCoverView.ViewClickCallBack {

    companion object {

        /**
         * Both keys are in the Platform config group and default to true when the value is missing
         * or null.
         */
        private const val KEY_NEW_STYLE = "platform_old_scan_new_style"
        private const val KEY_FULL_SCREEN = "platform_old_scan_full_screen"
    }

    /**
     * 是否启用扫码中台新样式
     */
    private val newStyle: Boolean = ConfigCenterManager.getInstance()
        .getConfig("Platform")
        .getValue(KEY_NEW_STYLE, true) ?: true

    private var coverView: ScanCoverView? = null

    /**
     * Created only by initBluetooth in the new style. This activity forwards resume, activity
     * results and destroy to it.
     */
    private var scanBusinessPresenter : ScanBusinessPresenter? = null

    override fun getScanServiceId(): String {
        return ScanBusinessPresenter.PLATFORM_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows the input-code menu at start, then records scan.start with the style flag as a
        // string.
        showInputCodeMenu()
        HiUBT.getInstance().trackPoint(BasePointUbtEvent("scan.start", "platform").putParam("newStyle", newStyle.toString()))
    }

    /**
     * Restores the default label once the tips go away; onTipsShown clears the label while the
     * tips are visible.
     */
    override fun onTipsDismissed() {
        scanCodeView?.setLabelText(activity.getString(R.string.scan_default_alert_info))
    }

    override fun onTipsShown() {
        scanCodeView?.setLabelText("")
    }

    override fun initScanCodeView() {
        // In the new style, the view type and result type are both 1 for full screen and both 0
        // otherwise; the full-screen flag is read from config on each call.
        if(newStyle){
            if (isFullScreen()) {
                scanCodeView.setScanViewType(1)
                scanCodeView.setScanResultType(1)
            } else {
                scanCodeView.setScanViewType(0)
                scanCodeView.setScanResultType(0)
            }
            scanCodeView.setLabelText(getString(R.string.scan_default_alert_info))
        }else{
            super.initScanCodeView()
        }
    }

    private fun isFullScreen(): Boolean {
        return ConfigCenterManager.getInstance()
            .getConfig("Platform")
            .getValue(KEY_FULL_SCREEN, true) ?: true
    }

    override fun getCustomView(): Int {
        // This choice must match onCustomViewCreated, which looks up coverView and bluetoothAnchor
        // only in the new-style layout.
        return if (newStyle) {
            R.layout.scan_activity_platform_custom
        } else {
            super.getCustomView()
        }
    }

    override fun onCustomViewCreated() {
        if (newStyle) {
            coverView = findViewById(R.id.coverView)
            coverView?.apply {
                setViewClickCallback(this@PlatformScanActivity)
                showInputCodeAndOpenLight(true)
            }
            initBluetooth(findViewById(R.id.bluetoothAnchor))
        } else {
            showOldCustomView()
        }
        // In the old style scanBusinessPresenter is still null here, so page creation is not
        // reported and the debug-only toast is not shown.
        scanBusinessPresenter?.prepareScan(this)
        scanBusinessPresenter?.showToast(this, "[降级]扫码页")
    }

    private fun initBluetooth(view: View){
        // The presenter starts message receiving and the scan-event upload, then offers Bluetooth
        // tips anchored to the view. Passing true meets setupBluetooth's platform-activity
        // condition.
        scanBusinessPresenter = ScanBusinessPresenter(coroutine, this).apply {
            initialize()
            setupBluetooth(true, view, this@PlatformScanActivity)
        }
    }

    /**
     * Old-style setup: inherited view creation, then the same TopBar and label changes as the pure
     * scan screen; lookup failures are only printed.
     */
    private fun showOldCustomView() {
        super.onCustomViewCreated()
        try {
            findViewById<TopBar>(R.id.top_bar).setRightImageResId(0)
            findViewById<TopBar>(R.id.top_bar).setOnRightImgActionClickListener { onRightImgClick() }
            findViewById<TopBar>(R.id.top_bar).setOnRightActionClickListener { onRightActionClick() }
            findViewById<TopBar>(R.id.top_bar).setOnRightOtherImgClickListener { onRightOtherImgClick() }
            findViewById<ScanCodeView>(R.id.scan_code_view).setLabelText("将二维码放入框内，即可自动扫描")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRightOtherImgClick() {
    }
    private fun onRightActionClick() {
    }

    private fun onRightImgClick() {
    }


    override fun onScanResult(type: Int, result: String) {
        // Stops the tracker before handing the text to ScanPlatformUrlHelper together with the
        // inherited presenter and an autoDispose binding.
        tracker.stop()
        ScanPlatformUrlHelper.open(this, result, autoDispose(), presenter)
    }

    override fun onFlashLightStateChange(isToggleLightOn: Boolean) {
        // Every toggle is tracked. The new style redraws the cover view's light state, and the old
        // style uses the inherited handling.
        HiUBT.getInstance().track(ClickButtonEvent("platform", "all_sacn", "allscan.light"))
        if (newStyle) {
            coverView?.showLightStyle(isToggleLightOn)
        } else {
            super.onFlashLightStateChange(isToggleLightOn)
        }
    }

    override fun onClickInputCode() {
        // Opens manual code entry with the same arguments as the old-style click path, then
        // reports a page leave through the presenter.
        HiUBT.getInstance().track(ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock"))
        PlatformManualActivity.start(this, 1, false)
        scanBusinessPresenter?.showInputCode(this)
    }

    override fun onClick(v: View) {
        // Only the old style routes raw view clicks; the new style gets its clicks through
        // ScanCoverView callbacks.
        if (!newStyle) {
            handleInputCodeClick(v)
        }
    }

    override fun onClickLight() {
        changeFlashLightState()
    }

    override fun onClickClose() {
        scanBusinessPresenter?.closeScan(this)
        finish()
    }

    override fun onClickCancel() {
    }

    private fun handleInputCodeClick(v: View) {
        when (v.id) {
            R.id.input_code_ll -> {
                HiUBT.getInstance().track(
                    ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
                )
                PlatformManualActivity.start(this, 1, false)
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Dismisses any Bluetooth tips, then tracks the page view. If tracking throws, a
        // scan_exception event carrying the message is sent instead.
        scanBusinessPresenter?.onResume()

        try {
            HiUBT.getInstance()
                .track(PageViewEvent("platform", "new_scan_page"))
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent(
                    "PlatformScan>onResume" + e.message,
                    "scan_exception"
                )
            )
        }
        
    }

    override fun onBluetoothStateChanged(isEnable: Boolean) {

    }

    override fun onBluetoothDeclined() {

    }

    fun onBluetoothClosed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        scanBusinessPresenter?.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        try {
            HiUBT.getInstance()
                .track(PageViewOutEvent("platform", "new_scan_page"))
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent(
                    "PlatformScan>onPause" + e.message,
                    "scan_exception"
                )
            )
        }
    }

    /**
     * In the new style, menu visibility goes through the cover view and setInputCodeMenuText is
     * ignored; the old style uses the inherited menu.
     */
    override fun showInputCodeMenu() {
        if (newStyle) {
            coverView?.showInputCode(true)
        } else {
            super.showInputCodeMenu()
        }
    }

    override fun hideInputCodeMenu() {
        if (newStyle) {
            coverView?.showInputCode(false)
        } else {
            super.hideInputCodeMenu()
        }
    }

    override fun setInputCodeMenuText(tipText: String?) {
        if (!newStyle) {
            super.setInputCodeMenuText(tipText)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result reaches the presenter, which passes it on only if a Bluetooth manager was
        // created.
        scanBusinessPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onScanDiscern(type: Int, tagCode: String?, time: Long) {
        super.onScanDiscern(type, tagCode, time)
        // The passed time goes out as the speed metric, and the time param holds the current
        // wall-clock milliseconds. A page leave is reported afterwards.
        val event = BasePointUbtEvent("scan.discern", "platform")
            .putParam("time", System.currentTimeMillis().toString())
        event.putMetric("speed", time)
        HiUBT.getInstance().trackPoint(event)

        scanBusinessPresenter?.discernScan(this)
    }

    override fun onScanStopped() {
        super.onScanStopped()
    }

    /**
     * onClose and onBackPressed both report a page close after the inherited handling.
     */
    override fun onClose() {
        super.onClose()
        scanBusinessPresenter?.closeScan(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        scanBusinessPresenter?.backPressed(this)
    }

    private fun reportScanReady() {
        HiUBT.getInstance().trackPoint(
            BasePointUbtEvent("scan.ready", "platform")
                .putParam("time", System.currentTimeMillis().toString())
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // scan.ready is sent on every focus gain, so it is sent again whenever the window regains
        // focus.
        if(hasFocus){
            reportScanReady()
        }
    }
}
