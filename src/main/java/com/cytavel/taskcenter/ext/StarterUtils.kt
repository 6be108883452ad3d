/*
 * Opens a web page through WebStarter only once the user is logged in, and offers that login gate
 * for reuse. actAfterLogin runs the success callback at once when the account service reports a
 * login. Otherwise it registers an observer that removes itself and starts the login flow, so the
 * callback for the outcome runs once the login finishes.
 */
package com.cytavel.taskcenter.ext

import android.app.Application
import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import kotlin.jvm.JvmStatic

object StarterUtils {
    fun start(context: Context, url: String) {
        val starter = WebStarter.with(context).url(url)
        // Starting an activity from an Application context, which has no activity task, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
            starter.addFlags(FLAG_ACTIVITY_NEW_TASK)
        }
        actAfterLogin(context, {
            starter.start()
        }, {
            logInfo("暂无登陆!")
        })
    }

    @JvmStatic
    fun actAfterLogin(context: Context, onSuccess: () -> Unit, onLoginFailed: () -> Unit = {}) {
        // Without a registered account service, neither callback runs.
        val service = HelloRouter.getService(IAccountService::class.java) ?: return
        if (service.isLogin) {
            onSuccess()
        } else {
            // Every handler unregisters this observer before calling back, so one login attempt
            // leads to one callback.
            val observe = object : IAccountService.Observer {
                override fun onLoginSuccess() {
                    service.unregisterObserver(this)
                    onSuccess()
                }

                override fun onLoginCancel() {
                    service.unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLoginFailure() {
                    service.unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLogout() {
                    service.unregisterObserver(this)
                    onLoginFailed()
                }
            }
            service.registerObserver(observe)
            service.startLogin(context)
        }
    }

}
