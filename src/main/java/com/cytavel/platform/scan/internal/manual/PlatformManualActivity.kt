package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.PlatformOpenLockManualPresenterImp

/**
 * Manual code entry of the platform scan page: a checked code goes to the route registered for
 * its type (PlatformOpenLockManualPresenterImp).
 */
class PlatformManualActivity : BaseManualActivity() {

    override fun createPresenter(): OpenLockManualPresenter = PlatformOpenLockManualPresenterImp(this, this)

    companion object {
        @JvmStatic
        fun start(activity: Activity, requestCode: Int, instantResult: Boolean) {
            activity.startActivityForResult(Intent(activity, PlatformManualActivity::class.java)
                .putExtra("isInstantResult", instantResult), requestCode)
        }
    }
}
