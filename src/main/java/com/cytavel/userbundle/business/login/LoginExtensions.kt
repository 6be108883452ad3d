/*
 * Gates actions on the login state reported by the account service and stores the results of a
 * login. The login helpers look up IAccountService through HelloRouter. When that lookup gives
 * null, the actWhen and actAfter helpers run neither callback, registerLogin returns null and
 * isLoggedIn returns false. actAfterLogin registers a one-shot observer and then starts login.
 * registerLogin's observer stays registered until it is passed to unregisterLogin. saveLoginInfo
 * writes login fields to a named preference store, then either sends a landing broadcast or opens
 * the land map route.
 */
package com.cytavel.userbundle.business.login

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * When the user is not logged in, this overload does nothing.
 */
fun actWhenLogin(onSuccess: () -> Unit) {
    actWhenLogin({ }, onSuccess)
}


/**
 * This checks only the current state and never starts a login flow.
 */
fun actWhenLogin(onFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    HelloRouter.getService(IAccountService::class.java)?.apply {
        if (isLogin) {
            onSuccess()
        } else {
            onFailed()
        }
    }
}


/**
 * 有登录，执行onSuccess，无登录，调转登录
 */
fun actAfterLogin(context: Context, onSuccess: () -> Unit) {
    actAfterLogin(context, { }, onSuccess)

}


/**
 * 有登录，执行onSuccess，无登录，调转登录，登录失败执行onLoginFailed
 */
fun actAfterLogin(context: Context, onLoginFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    HelloRouter.getService(IAccountService::class.java)?.apply {
        if (isLogin) {
            onSuccess()
        } else {
            // The observer is registered before startLogin so it is in place for the result. Every
            // event unregisters it first, so at most one callback runs per call.
            this.registerObserver(object : IAccountService.Observer {
                override fun onLoginSuccess() {
                    unregisterObserver(this)
                    onSuccess()
                }

                override fun onLoginCancel() {
                    unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLoginFailure() {
                    unregisterObserver(this)
                    onLoginFailed()
                }

                // A logout while waiting for login counts as failure.
                override fun onLogout() {
                    unregisterObserver(this)
                    onLoginFailed()
                }

            })
            startLogin(context)
        }

    }
}

/**
 * 登录成功执行onLoginSuccess，登出、登录失败执行onLoginFailed
 */
fun registerLogin(onLoginFailed: () -> Unit = {}, onLoginSuccess: () -> Unit): IAccountService.Observer? {
    val service = HelloRouter.getService(IAccountService::class.java)
    service ?: return null

    // When the user is already logged in, onLoginSuccess runs immediately, and it runs again on
    // each later login event while the observer stays registered.
    if (service.isLogin) {
        onLoginSuccess()
    }
    val accountObserver = object : IAccountService.Observer {
        override fun onLoginSuccess() {
            onLoginSuccess()
        }

        // A cancel runs neither callback here, whereas actAfterLogin runs onLoginFailed on cancel.
        override fun onLoginCancel() {
        }

        override fun onLoginFailure() {
            onLoginFailed()
        }

        override fun onLogout() {
            onLoginFailed()
        }

    }
    service.registerObserver(accountObserver)
    // The caller must keep this observer and pass it to unregisterLogin, otherwise it stays
    // registered with the service.
    return accountObserver

}


fun unregisterLogin(observer: IAccountService.Observer?) {
    val service = HelloRouter.getService(IAccountService::class.java)
    // A null observer or a missing service is ignored.
    observer?.let { service?.unregisterObserver(observer) }

}

fun isLoggedIn(): Boolean {
    return HelloRouter.getService(IAccountService::class.java)?.isLogin ?: false
}

fun Context?.saveLoginInfo(phone: String, info: LoginInfo?) {
    // A null context or null info returns before anything is written or sent.
    val context = this ?: return
    info ?: return
    // This sets mobile on the caller's own object. The phone key stored below takes info.phone, a
    // separate field.
    info.mobile = phone

    SPHandle.getNamed(context, "sp_miaowa_shareinfo").putBoolean2("key_is_need_mock_video_land", info.mockVideoFlag)
    SPHandle.getNamed(context, "sp_miaowa_shareinfo").putString2("key_miaowa_nickname_info", info.nickname)
    SPHandle.getNamed(context, "sp_miaowa_shareinfo").putString2("key_miaowa_avatar_info", info.avatar)
    SPHandle.getNamed(context, "sp_miaowa_shareinfo").putString2("key_miaowa_phone_info", info.phone)
    SPHandle.getNamed(context, "sp_miaowa_shareinfo").putString2("key_miaowa_id", info.id)
    // loadingSceneCode and isNewUser are stored as their toString text.
    SPHandle.getNamed(context, "sp_miaowa_shareinfo")
        .putString2("loadingSceneCode", info.loadingSceneCode.toString())
    SPHandle.getNamed(context, "sp_miaowa_shareinfo").putString2("key_is_new_user", info.isNewUser.toString())
    Logger.debugWithTag("landing", "isNewUser = ${info.isNewUser}, livingSceneCode = ${info.livingSceneCode}")
    if (info.isNewUser) {
        //新用户登录
        if (info.livingSceneCode == 1) {
            val intent = Intent("com.hello.pet.landing.finish")
            intent.putExtra("showOldLanding", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        } else if (info.livingSceneCode == 3) {
            val uriRequest = HelloRouter.createUriRequest(context, "/pet/landMap")
            // A null cardRemind is sent as "".
            uriRequest.putExtra("cardRemind", info.cardRemind ?: "")
            uriRequest.putExtra("cardStatus", info.isCard)
            uriRequest.start()
        }
    } else {
        // A returning user always gets the finish broadcast, with showOldLanding taken from
        // mockVideoFlag.
        val intent = Intent("com.hello.pet.landing.finish")
        intent.putExtra("showOldLanding", info.mockVideoFlag)

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
    // After every saved login, both share keys in the default store are reset to empty strings.
    SPHandle.getDefault(context).putString2("UM_KEY_SHARE_USER_ID", "")
    SPHandle.getDefault(context).putString2("UM_KEY_SHARE_FORM", "")

}
