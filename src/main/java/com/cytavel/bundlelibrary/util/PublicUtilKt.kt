/*
 * Login helpers for the platform. actBaseLogin registers a one-shot account observer and then
 * starts login. urlCheckLogin runs the action right away unless the user is logged out and the URL
 * carries platformLogin=1; in that case it waits for a successful login. urlContainsParam does the
 * case-insensitive key=value match. trackUrlClick logs the URL and sends it as a point event.
 */
@file:JvmName("PublicUtilKt")

package com.cytavel.bundlelibrary.util

import android.content.Context

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

const val PLATFORM_LOGIN_PARAM = "platformLogin=1"

/**
 * Each observer callback unregisters itself, so it fires at most once. Registering it before
 * startLogin lets it receive the result. If the account service is not found, neither callback
 * ever runs.
 */
fun actBaseLogin(context: Context, onLoginFailed: () -> Unit = {},onSuccess : () -> Unit){
    HelloRouter.getService(IAccountService::class.java)?.apply {
        registerObserver(object : IAccountService.Observer {
            override fun onLoginSuccess() {
                unregisterObserver(this)
                onSuccess.invoke()
            }
            override fun onLoginCancel() {
                unregisterObserver(this)
                onLoginFailed.invoke()
            }
            override fun onLoginFailure() {
                unregisterObserver(this)
                onLoginFailed.invoke()
            }
            override fun onLogout() {
                unregisterObserver(this)
                onLoginFailed.invoke()
            }
        })
        startLogin(context)
    }
}

fun urlCheckLogin(url: String?, context: Context?, action: (String) -> Unit) {
    if (context == null || url == null || url.isNullOrEmpty()) return
    if (isLoggedIn()) {
        action(url)
    } else if (url.urlContainsParam(PLATFORM_LOGIN_PARAM)) {
        // onLoginFailed keeps its empty default, so a failed or cancelled login drops the action
        // silently.
        actBaseLogin(context, onSuccess = {
            action(url)
        })
    }else {
        action(url)
    }
}

fun isLoggedIn(): Boolean {
    // A missing service or a null result both count as logged out.
    return true == HelloRouter.getService(IAccountService::class.java)?.isLogin()
}

/**
 * A match must start after "?" or "&" and end at the string's end or before "&". With
 * platformLogin=1, "a?x=2&platformLogin=1" gives true, while "a?platformLogin=10" and
 * "a#platformLogin=1" give false.
 */
fun String.urlContainsParam(paramValue: String): Boolean {
    //paramValue 应该形如 ``key=value``
    val c0 = "?${paramValue}"
    val c1 = "&${paramValue}"
    val c2 = "?$paramValue".plus("&")
    val c3 = "&$paramValue".plus("&")
    if (this.endsWith(c1, true)) return true
    if (this.endsWith(c0, true)) return true
    if (this.contains(c3, true)) return true
    if (this.contains(c2, true)) return true
    return false
}

fun trackUrlClick(url: String?, abHit: Boolean?) {
    HiLogger.log("ptLog","trackUrlClick url: $url abHit: $abHit")
    BasePointUbtEvent("urlClick","platform").also {
        it.putString("url",url?:"")
        // Both null and false are sent as 0.
        it.putInt("abHit",if (abHit == true) {1} else {0})
        HiUBT.instance().addPointUbtEvent(it)
    }
}
