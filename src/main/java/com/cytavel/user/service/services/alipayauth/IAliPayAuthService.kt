/*
 * Starts real-name checks and Alipay authorizations. Each result arrives through either a nullable
 * two-argument callback (an Int plus an optional result) or a listener.
 */
package com.cytavel.user.service.services.alipayauth

import android.app.Activity
import android.content.Context
import com.cytavel.user.service.services.alipayauth.listener.OnAlipayAuthListener
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope

/** Real-name status and Alipay authorisation of the logged-in user. */
interface IAliPayAuthService {
    fun getAutonymStatus(context: Context, function: Function2<Int, AutonymInfo?, Unit>?)

    fun startAutonymWithSubTitle(context: Context, subTitle: String, scope: CertScope?, function: Function2<Int, AutonymInfo?, Unit>?)

    fun startAutonym(context: Context, function: Function2<Int, AutonymInfo?, Unit>?)

    /**
     * This method needs an Activity rather than a Context, and its scope is non-null. startAuth
     * forwards here unchanged, so overriding this method also changes startAuth unless startAuth
     * is overridden too.
     */
    fun startAliPayDirect(context: Activity, certScope: CertScope, function: Function2<Int, AuthInfo?, Unit>?)

    fun startAliPayAuthWithCallback(context: Context, scope: CertScope?, function: Function2<Int, AutonymInfo?, Unit>?)

    fun startAliPayAuthWithListener(context: Context, scope: CertScope?, listener: OnAlipayAuthListener)

    /** Authorisation for a web page: the Alipay grant with the given scope. */
    fun startAuth(context: Activity, certScope: CertScope, function: Function2<Int, AuthInfo?, Unit>?) =
        startAliPayDirect(context, certScope, function)
}
