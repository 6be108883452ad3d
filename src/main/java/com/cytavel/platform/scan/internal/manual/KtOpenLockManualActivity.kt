package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenterImpl

/**
 * Manual code entry of an open-lock scan task: a checked code goes to the task's result service
 * or the observer of its bike type (OpenLockManualPresenterImpl).
 */
class KtOpenLockManualActivity : BaseManualActivity() {

    override fun createPresenter(): OpenLockManualPresenter = OpenLockManualPresenterImpl(this, this)

    companion object {
        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int, scanId: String?, instantResult: Boolean) {
            activity.startActivityForResult(Intent(activity, KtOpenLockManualActivity::class.java)
                .putExtra("scan_id_k", scanId)
                .putExtra("isInstantResult", instantResult), requestCode)
        }
    }
}
