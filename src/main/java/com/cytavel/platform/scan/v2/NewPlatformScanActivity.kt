/*
 * Hosts a full-screen code scanner whose decoded text goes to ScanPlatformUrlHelper, and which
 * also offers manual code entry, a torch toggle and a close button. init() reads the intent extras
 * and builds the cover overlay, the scan view, the two presenters and a local broadcast receiver,
 * and initScanView(), called from onCreate(), attaches this activity as every listener of the scan
 * view. The scan view then reports success, invalid codes, errors, speed, torch and permission
 * changes back here, and each event is tracked through HiUBT. Lifecycle callbacks are forwarded to
 * the scan view, and onDestroy() releases everything, including the ScanManager task registered
 * under scanId.
 */
package com.cytavel.platform.scan.v2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.helloscan.OnScanErrorResult
import com.cytavel.helloscan.OnScanLightListener
import com.cytavel.helloscan.OnScanSpeedListener
import com.cytavel.helloscan.OnScanSuccessResult
import com.cytavel.helloscan.ScanPermissionListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.platform.scan.internal.autoscan.ScanBusinessPresenter
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.custom.ScanCustomViewProvider
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.manager.ScanManager
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.decoding.InactivityTimer

/**
 * Implements every callback interface the scan view, cover view, presenters and bluetooth helper
 * need, so each of them calls straight back into this activity.
 */
class NewPlatformScanActivity : BaseActivity(), OnScanErrorResult,
    OnScanLightListener, OnScanSpeedListener, OnScanSuccessResult,
    ScanPermissionListener, OpenLockPresenter.View, IAutoScanView, ScanBluetoothCallback,
    ScanCoverView.ViewClickCallBack {

  private var scanView: HelloScanView? = null
  private var bluetoothAnchor: View? = null

  private var coverView: ScanCoverView? = null

  private var permissionDialog: EasyBikeDialog? = null
  private var inactivityTimer: InactivityTimer? = null
  private var errorDialog: EasyBikeDialog? = null
  private var openLockPresenter: OpenLockPresenterImpl? = null
  private var localReceiver: LocalReceiver? = null
  private var savedState: Bundle? = null
  private var businessPresenter: ScanBusinessPresenter? = null
  /**
   * Falls back to "platform" when no id is passed; this value chooses the manual-entry flow and is
   * the key used to look up and remove the ScanManager task.
   */
  private var scanId = "platform"
  /**
   * Passed to the manual unlock request, with an empty string used when it is null.
   */
  private var bikeNo: String? = ""
  /**
   * Always holds non-empty text after init(), because an empty or missing extra is replaced by the
   * default alert string.
   */
  private var labelText: String? = ""
  //是否显示手输和开灯按钮
  private var showInputCodeAndLight = true
  private var showBluetoothTip = true


  private fun reportScanStart() {
    val point = BasePointUbtEvent("scan.start", "platform")
    point.putString("isNewPlatformScan", "true")
    HiUBT.getInstance().trackPoint(point)
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    savedState = savedInstanceState
    //取消掉Activity默认的切换动画
    overridePendingTransition(0,0);
    window?.run {
      setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    super.onCreate(savedInstanceState)
    reportScanStart()
    initScanView(savedInstanceState)

    businessPresenter?.prepareScan(this)
    businessPresenter?.trackPageView(this, "新扫码页")
  }

  private fun initScanView(savedInstanceState: Bundle?) {
    // Does nothing unless init() has already found the scan view, so the listeners and the view's
    // own onCreate are skipped if scanView is still null here.
    val scanView = scanView ?: return
    this.scanView = scanView
    scanView.apply {
      setPermissionListener(this@NewPlatformScanActivity)
      setScanSpeedListener(this@NewPlatformScanActivity)
      setOnScanSuccess(this@NewPlatformScanActivity)
      setOnScanError(this@NewPlatformScanActivity)
      setScanLightListener(this@NewPlatformScanActivity)
      // Sets the result display type to 1.
      setScanResultShowType(1)
      setLabelText(labelText ?: "")
      onCreate(this@NewPlatformScanActivity, savedInstanceState)
    }
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus) {
      // Fires on every gain of focus, so the scan.ready point can be sent more than once per
      // screen, for example after a dialog closes.
      reportScanReady()
    }
    scanView?.markWindowFocus(hasFocus)
  }

  override fun init() {
    super.init()
    bikeNo = intent.getStringExtra("bikeNo")
    showInputCodeAndLight = intent.getBooleanExtra("scan_show_inputcode_and_light_button", true)
    showBluetoothTip = intent.getBooleanExtra("scan_show_bluetooth_tip", true)
    labelText = intent.getStringExtra("scan_code_tips_text")
    if (labelText.isNullOrEmpty()) {
      labelText = getString(R.string.scan_default_alert_info)
    }

    // A missing or empty extra both fall back to "platform"; this must run before the cover setup
    // below, which looks up the custom view provider by scanId.
    scanId = intent.getStringExtra("scan_id_k").takeUnless { it.isNullOrEmpty() }
            ?: "platform"

    coverView = findViewById<ScanCoverView>(R.id.coverView).apply {
      // findViewById is treated as nullable here, so the cover is only configured when the layout
      // contains it.
      this?.apply {
        setViewClickCallback(this@NewPlatformScanActivity)
        showInputCodeAndOpenLight(showInputCodeAndLight)
        // A top-right view is added only when the ScanManager task for this scanId exists and
        // supplies a custom view provider.
        getCustomViewProvider()?.let {
          showTopRightView(it.createTopRightView(getTopRightRoot()))
        }
      }
    }

    scanView = findViewById(R.id.scan_code_view)
    bluetoothAnchor = findViewById(R.id.bluetoothAnchor)

    inactivityTimer = InactivityTimer(this)

    // Registered once here and unregistered in onDestroy, so each screen instance listens for the
    // finish broadcast for its whole life.
    registerLocalReceiver()

    openLockPresenter = OpenLockPresenterImpl(this, this)
    setPresenter(openLockPresenter)

    businessPresenter = ScanBusinessPresenter(coroutine, this)
    businessPresenter?.run {
      initialize()
      // Passes the tip flag and the anchor view so the business presenter can place the bluetooth
      // tip, with this activity receiving the bluetooth callbacks.
      setupBluetooth(showBluetoothTip, bluetoothAnchor, this@NewPlatformScanActivity)
    }

  }

  private fun getCustomViewProvider(): ScanCustomViewProvider? {
    return ScanManager.getScanTask(scanId)?.customViewProvider
  }

  private fun registerLocalReceiver() {
    val intentFilter = IntentFilter().apply {
      addAction("broadcase_finish_scan_action")
    }
    localReceiver = LocalReceiver(this)
    // Uses the process-local broadcaster, so only broadcasts sent within this app through
    // LocalBroadcastManager reach the receiver.
    LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver as LocalReceiver, intentFilter)
  }

  override fun getContentView(): Int {
    return R.layout.scan_activity_base_layout_new
  }

  override fun onTipsDismissed() {
    // Restores the label text that onTipsShown cleared, so the label and the tip are not shown
    // together.
    scanView?.setLabelText(labelText ?: "")
  }

  override fun onTipsShown() {
    scanView?.setLabelText("")
  }

  private fun showCameraAuthDialog() {
    if (isFinishing) return//窗口销毁了

    // Hides any dialog already on screen; the same cached dialog is then reused rather than built
    // again.
    dismissPermissionDialog()

    if (permissionDialog == null) {
      permissionDialog = EasyBikeDialog.Builder(this)
              .setTitle(getString(R.string.auth_title))
              .setMessage(getString(R.string.camera_auth_message))
              .setNegativeButton(getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
              .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                dialog.dismiss()
                // The positive button hands off to the scan view to open the settings screen where
                // the camera permission can be granted.
                scanView?.toSettingActivity(this@NewPlatformScanActivity)
              }
              .create()
    }
    permissionDialog?.run {
      if (!isShowing) show()
    }
  }

  override fun reScan() {
    scanView?.reScan()
  }

  override fun onScanError() {
    // The error call with no code only restarts scanning; the one with an error code only tracks
    // the error.
    reScan()
  }

  override fun onDestroy() {
    inactivityTimer?.shutdown()
    scanView?.onDestroy()

    // Drops the task registered under this scanId so the ScanManager does not keep it after the
    // screen is gone.
    ScanManager.removeScanTask(scanId)

    openLockPresenter?.onDestroy()
    // Nulled after onDestroy so later calls through the safe-call operator do nothing.
    openLockPresenter = null

    businessPresenter?.onDestroy()

    localReceiver?.run {
      LocalBroadcastManager.getInstance(this@NewPlatformScanActivity).unregisterReceiver(this)
    }

    super.onDestroy()
  }

  override fun finishWithResult(bundle: Bundle?) {
    // RESULT_OK is set only when a bundle arrives; with a null bundle the activity finishes
    // without setting a result here.
    bundle?.run {
      setResult(RESULT_OK, Intent().putExtras(this))
    }
    finish()
  }

  override fun getContext(): Context {
    return this
  }

  override fun getActivity(): Activity {
    return this
  }

  override fun onClickLight() {
    toggleLight()
  }

  override fun onClickClose() {
    // Lets the business presenter handle the close before the screen finishes.
    businessPresenter?.closeScan(this)
    finish()
  }

  override fun onClickCancel() {
    reScan()
  }

  private fun toggleLight() {
    scanView?.apply {
      // Switches the torch first and then reads isLightOn, so the cover style follows the view's
      // actual torch state.
      switchLight()
      coverView?.showLightStyle(isLightOn)
    }
  }

  override fun onClickInputCode() {
    onManualInput()
    // The manual flow starts first, then the business presenter is told about the input-code
    // action.
    businessPresenter?.showInputCode(this)
  }


  private fun onManualInput() {
    val isInstant: Boolean
    val requestId: String? = scanId
    // With the default id, a click point is sent and the manual entry screen opens with request
    // code 1; onActivityResult closes this screen when that request returns RESULT_OK.
    if ("platform" == scanId) {
      reportManualClick()
      PlatformManualActivity.start(this, 1, false)
    } else {
      //手动解锁
      isInstant = intent.getBooleanExtra("isInstantResult", false)
      // Any other scanId sends a manual unlock with the bike number, an empty second argument, the
      // isInstantResult flag and the scanId as the request id.
      openLockPresenter?.openManualUnlock(bikeNo ?: "", "", isInstant, requestId)
    }
  }

  private fun reportManualClick() {
    val click = ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
    HiUBT.getInstance().track(click)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The business presenter sees every result before the check for the manual entry request
    // below.
    businessPresenter?.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      finish()
    }
  }

  override fun onPermissionGranted() {
    dismissPermissionDialog()
  }

  override fun onPermissionDenied() {
    showCameraAuthDialog()
  }

  private fun dismissPermissionDialog() {
    permissionDialog?.run {
      if (isShowing) {
        dismiss()
      }
    }
  }

  override fun onScanSuccess(scanResult: String) {
    requestScanResult(scanResult)
    businessPresenter?.discernScan(this)
  }

  private fun requestScanResult(result: String) {
    // autoDispose() ties the open request to this screen's lifecycle, and the lock presenter is
    // passed so the helper can unlock through it.
    ScanPlatformUrlHelper.open(this, result, autoDispose(), openLockPresenter)
  }

  override fun onScanInvalid() {
    // The error dialog is built only once and then shown again when needed; its dismiss listener
    // restarts scanning whenever the dialog closes, including through the positive button.
    if (errorDialog == null) {

      errorDialog = EasyBikeDialog.Builder(this)
          .setLayoutType(2)
          .setWidthScale(0.8f)
          .setContentView(LayoutInflater.from(this).inflate(R.layout.view_scan_code_error_tips, null))
          .setPositiveButton(R.string.know) { dialog, _ -> dialog.dismiss() }
          .create()
          .apply {
            setOnDismissListener { reScan() }
          }
    }
    errorDialog?.run {
      if (!isShowing) {
        show()
      }
    }
  }

  override fun onScanSpeed(scanSpeed: Long) {
    reportScanSpeed(scanSpeed)
  }

  private fun reportScanSpeed(scanSpeed: Long) {
    val point = BasePointUbtEvent("scan.discern", "platform")
    // Stores the speed value reported by the scan view as a long under "speed".
    point.putLong("speed", scanSpeed)
    HiUBT.getInstance().trackPoint(point)
  }

  override fun onScanStart() {
    val point = BasePointUbtEvent("helloscan_start", "platform")
    HiUBT.getInstance().trackPoint(point)
  }

  fun onScanIdle(){

  }

  private fun reportScanReady() {
    val point = BasePointUbtEvent("scan.ready", "platform")
    HiUBT.getInstance().trackPoint(point)
  }

  override fun onScanError(errorCode: Int) {
    val point = BasePointUbtEvent("helloscan_error", "platform")
    point.putInt("scan_error_code", errorCode)
    HiUBT.getInstance().trackPoint(point)
  }

  override fun onResume() {
    super.onResume()
    // The business presenter resumes before the scan view.
    businessPresenter?.onResume()
    scanView?.onResume()
  }

  override fun onPause() {
    super.onPause()
    scanView?.onPause()
  }

  override fun resumeScan() {
    // Restarts scanning and then sends the helloscan_pause point.
    scanView?.reScan()
    reportScanPause()
  }

  private fun reportScanPause() {
    val point = BasePointUbtEvent("helloscan_pause", "platform")
    HiUBT.getInstance().trackPoint(point)
  }

  override fun onStop() {
    super.onStop()
    scanView?.onStop()
  }

  override fun onStart() {
    super.onStart()
    scanView?.onStart()
  }

  override fun onLightChanged(isOn: Boolean) {
    coverView?.showLightStyle(isOn)
  }

  override fun onBackPressed() {
    // super runs first, and the business presenter is told of the back press after it.
    super.onBackPressed()
    businessPresenter?.backPressed(this)
  }

  override fun onBluetoothStateChanged(enabled: Boolean) {}

  override fun onBluetoothDeclined() {

  }

  private class LocalReceiver(internal var scanView: IAutoScanView) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
      // Passes the "result.data" bundle when the intent carries it and null otherwise, which makes
      // finishWithResult finish without setting a result.
      val bundle = if (intent.hasExtra("result.data")) intent.getBundleExtra("result.data") else null
      scanView.finishWithResult(bundle)
    }
  }


}
