/*
 * Runs an action only once the user is logged in, fetching the account service through
 * HelloRouter. start builds a web page launch and hands it to actAfterLogin, which runs the action
 * at once for a logged-in user, or otherwise registers a one-shot login observer and then asks the
 * service to start login.
 */
package com.cytavel.rewardad.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

/**
 * @desc 活动跳转
 */
object StarterUtils {

    fun start(context: Context, url: String) {
        val webBuilder = WebStarter.with(context).setUrl(url)
        // Starting an activity from an Application context, which has no task of its own, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
            webBuilder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The page opens only after a successful login; a cancelled or failed login just logs.
        actAfterLogin(context, onSuccess = {
            webBuilder.start()
        }, onLoginFailed = {
            logInfo("暂无登陆!")
        })
    }

    @JvmStatic
    fun actAfterLogin(
        context: Context,
        onSuccess: () -> Unit,
        onLoginFailed: () -> Unit = {}
    ) {
        val accountService: IAccountService? = HelloRouter.getService(IAccountService::class.java)
        // When no account service is found, neither callback runs.
        if (accountService != null) {
            if (accountService.isLogin) {
                onSuccess()
            } else {
                // Each handler unregisters the observer before calling back, so only the first
                // login event reaches the callbacks and later events do not rerun them.
                val observer = object : IAccountService.Observer {
                    override fun onLoginSuccess() {
                        accountService.unregisterObserver(this)
                        onSuccess()
                    }

                    override fun onLoginCancel() {
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLoginFailure() {
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }

                    // A logout while login is pending is treated as a failed login.
                    override fun onLogout() {
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }
                }
                // Registered before startLogin so a result reported during that call is not
                // missed.
                accountService.registerObserver(observer)
                accountService.startLogin(context)
            }
        }
    }
}
