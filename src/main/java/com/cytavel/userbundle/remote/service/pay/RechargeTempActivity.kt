/*
 * Shows a loading screen while asking the server whether the recharge switch is on, then closes
 * itself. start launches it; init requests the switch through UserNetClient and handles the result
 * on the main thread. Only a response with newSystem true opens the Flutter recharge page;
 * success, failure and login problems all hide the loading and finish the activity.
 */
package com.cytavel.userbundle.remote.service.pay

import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.flutter.startFlutterRecharge
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.remote.service.pay.model.RechargeSwitchService
import com.cytavel.userbundle.remote.service.pay.model.SwitchRequest
import com.cytavel.userbundle.remote.service.pay.model.SwitchResponse

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 等待判断是否开启 Flutter 充值页面的过渡页
 */
class RechargeTempActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, RechargeTempActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun getContentView(): Int = 0

    override fun isTintStatusBar() = true

    override fun hasTransition(): Boolean = false

    override fun init() {
        super.init()
        // Every callback path below hides this loading again before finishing.
        showLoading()
        UserNetClient.create(RechargeSwitchService::class.java)
            .getRechargeSwitch(SwitchRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<SwitchResponse>() {

                override fun onApiSuccess(success: SwitchResponse?) {
                    handleSwitchResponse(success)
                }

                private fun handleSwitchResponse(response: SwitchResponse?) {
                    // The reply can arrive after the page has closed; hiding loading or starting
                    // another page is then skipped.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    hideLoading()
                    // A null response, or newSystem false or null, finishes without opening
                    // anything.
                    if (response?.newSystem == true) {
                        startFlutterRecharge(this@RechargeTempActivity)
                    }
                    finish()
                }

                override fun onApiFailed(failed: Int, desc: String?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    hideLoading()
                    finish()
                }

                // Login problems also end the page without opening recharge.
                override fun notLoginOrTokenInvalid() {
                    hideLoading()
                    finish()
                }

            })
    }

}
