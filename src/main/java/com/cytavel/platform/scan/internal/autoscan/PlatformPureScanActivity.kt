/*
 * A scan screen that hands the decoded text back to its caller instead of acting on it. After the
 * inherited custom view is created, it clears the top bar's right icon, attaches empty handlers to
 * the bar's right actions and sets the scan label; failures while finding views are only printed.
 * Each scan result is sent as a scan.done tracking point, then returned in a Bundle under
 * KEY_CODE_RESULT through finishWithResult.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.os.Bundle
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.scancode.ScanCodeView

class PlatformPureScanActivity : OpenLockActivity(){

    companion object {
        /**
         * Bundle key under which the caller reads the scanned text.
         */
        const val KEY_CODE_RESULT = "key_code_result"
    }

    override fun getScanServiceId(): String {
        return "platform_pure_scancode"
    }

    override fun onCustomViewCreated() {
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

    /**
     * 扫码结果，上报
     */
    private fun reportScanResult(result: String) {
        HiUBT.getInstance().trackPoint(
            BasePointUbtEvent("scan.done", "platform")
                .putParam("handler", "PlatformPureScanActivity")
                .putParam("scanResult", result)
        )
    }

    override fun onScanResult(type: Int, result: String) {
        reportScanResult(result)
        val data = Bundle()
        data.putString(KEY_CODE_RESULT, result)
        finishWithResult(data)
    }

    override fun onTipsDismissed() {
    }
}
