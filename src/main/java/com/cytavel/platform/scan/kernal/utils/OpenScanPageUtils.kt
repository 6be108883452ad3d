package com.cytavel.platform.scan.kernal.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.platform.scan.internal.autoscan.AbsOpenLockActivity
import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity
import com.cytavel.platform.scan.kernal.ScanCodeRequest
import com.cytavel.platform.scan.v2.NewPlatformScanActivity

/**
 * Opens the scan pages for a scan task: every page gets the task's id under "scan_id_k" (the page
 * finds its task through ScanManager.getScanTask) and the extras it reads.
 */
object OpenScanPageUtils {
    const val SCAN_ID = "scan_id_k"

    /** The open-lock scan page; a non-empty url (the manual check action) shows manual input. */
    @JvmStatic
    fun startOpenLockPage(context: Context, url: String?, type: String?, rideMode: String?, autoLogin: Boolean, scanId: String) {
        start(context, Intent(context, OpenLockActivity::class.java)
            .putExtra(SCAN_ID, scanId)
            .putExtra("apiUrl", url))
    }

    /** An open-lock scan page of the given class, set up from the request. */
    @JvmStatic
    fun <T : AbsOpenLockActivity> startScanPageWithClass(context: Context, request: ScanCodeRequest, scanId: String, cls: Class<T>) {
        start(context, Intent(context, cls)
            .putExtra(SCAN_ID, scanId)
            .putExtra("scan_code_tips_text", request.hint)
            .putExtra("isInstantResult", request.isInstantResult))
    }

    /** The new platform scan page, set up from the request. */
    @JvmStatic
    fun startNewPlatformScanPage(context: Context, request: ScanCodeRequest, scanId: String) {
        start(context, Intent(context, NewPlatformScanActivity::class.java)
            .putExtra(SCAN_ID, scanId)
            .putExtra("scan_code_tips_text", request.hint)
            .putExtra("isInstantResult", request.isInstantResult)
            .putExtra("scan_show_inputcode_and_light_button", request.isShowManualEntry))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
