/*
 * Holds the scan screen's business side effects for a BaseActivity. On initialize it registers TCP
 * message receiving for PLATFORM_SCAN_URL and uploads a scan event, and setupBluetooth can offer
 * Bluetooth tips. The host forwards resume, activity results and destroy to the lazily created
 * BluetoothManager, and page events map onto ScanPageActionHandler: close and back both report a
 * close, while input code and recognition both report a leave.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.action.ScanPageActionHandler
import com.cytavel.platform.scan.v2.booltooth.BluetoothManager
import com.cytavel.platform.scan.v2.booltooth.isBluetoothEnabled
import com.cytavel.platform.scan.v2.booltooth.isBluetoothSupported
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanBusinessPresenter(private val coroutine: CoroutineSupport?,
                            private val activity: BaseActivity) {

    /**
     * Created only by setupBluetooth when Bluetooth is supported but off; while it is null, the
     * resume, result and destroy forwards do nothing.
     */
    private var bluetoothManager: BluetoothManager? = null

    fun getActivity(): BaseActivity {
        return activity
    }

    companion object {
        const val PLATFORM_TAG = "platform"

        const val PLATFORM_SCAN_URL = "cytavel://cytavel.com/platform_scan"

        /**
         * These private extensions live in the companion so they can read the presenter's activity
         * and bluetoothManager.
         */
        private fun ScanBusinessPresenter.sendEvent(sId: String){
            val ubtEvent = BasePointUbtEvent(sId, "platform_scan")
            HiUBT.getInstance().trackPoint(ubtEvent)
        }

        private fun ScanBusinessPresenter.showBluetoothTips(view: View, scanBluetoothCallback : ScanBluetoothCallback) {
            // If the activity is already finishing, the tips are skipped and a
            // scan_bluetooth_exception event is sent instead.
            if (activity.isFinishing) {
                HiUBT.getInstance().track(
                    CustomUbtEvent(
                        "NewPlatformScanActivity",
                        "scan_bluetooth_exception"
                    )
                )
            } else {
                bluetoothManager?.showTips(activity, view, "", scanBluetoothCallback)
            }
        }
    }

    fun initialize() {
        receiveMessage()
        uploadScanEvent()
    }

    private fun receiveMessage() {
        HLMessagePusher.getInstance().receiveMessageTCP(activity, PLATFORM_SCAN_URL)
    }

    private fun uploadScanEvent(){
        // Runs only when a coroutine scope was supplied. The work runs on the IO dispatcher, and
        // the response is awaited but not read.
        coroutine?.run {
            launch(Dispatchers.IO) {
                val field = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                // A null or empty new user id sends a tracking point and skips the upload.
                if(field.isEmpty()){
                    sendEvent("serNewId_isnull")
                }else{
                    ScanNetClient.getService(ScanCodeService::class.java).run {
                        val scanReq = ScanEventRequest(field,
                            "$field+${(System.currentTimeMillis() / 1000).toInt()}").apply {
                            clientId = ClientIdUtils.getClientId(activity)
                        }
                        reportScanEvent(scanReq).awaitHiResponse()
                    }
                }
            }
        }
    }

    fun setupBluetooth(isPlatformScanActivity: Boolean, anchorView: View?, scanBluetoothCallback : ScanBluetoothCallback) {
        // All three must hold: Bluetooth is supported, it is currently off, and the caller is the
        // platform scan activity.
        if (isBluetoothSupported(activity) && !isBluetoothEnabled(activity)
            && isPlatformScanActivity
        ) {
            if (bluetoothManager == null) {
                // Created once and reused on later calls.
                bluetoothManager = BluetoothManager(activity.application)
            }
            // Posting defers the tips until the anchor view's queue runs; nothing is shown if
            // anchorView is null.
            anchorView?.post {
                showBluetoothTips(anchorView, scanBluetoothCallback)
            }
        }
    }

    fun onResume() {
        bluetoothManager?.dismissTips(activity)
    }

    fun onDestroy() {
        bluetoothManager?.release()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        bluetoothManager?.onActivityResult(requestCode, resultCode, data)
    }

    fun showInputCode(context: Context){
        ScanPageActionHandler.onPageLeave(context)
    }

    fun closeScan(context: Context){
        ScanPageActionHandler.onPageClose(context)
    }

    fun backPressed(context: Context){
        ScanPageActionHandler.onPageClose(context)
    }

    fun discernScan(context: Context){
        ScanPageActionHandler.onPageLeave(context)
    }

    fun trackPageView(context: Context, pageName: String) {
        HiUBT.getInstance().track(PageViewEvent("platform", pageName))
    }

    fun prepareScan(context: Context){
        ScanPageActionHandler.onPageCreated(context)
    }

    fun showToast(context:Context ?, text:String?){
        // Shows only in debug builds, and only for a non-null context and non-empty text.
        if(HiLogger.isDebug() && context != null && !text.isNullOrEmpty()){
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }
}
