/*
 * Declares the account operations other modules call on the user module: login state, access to
 * the profile services, third-party auth codes, Alipay authorization, opening a partner url in a
 * supplied web view, and the security-password check. The asynchronous calls return nothing and
 * report through the listener interfaces of the userinfo package.
 */
package com.cytavel.user.service.services.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.user.service.services.account.mineInfo.IMineInfoRemoteService
import com.cytavel.user.service.services.account.userinfo.IUserInfoRemoteService
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener
import com.cytavel.user.service.services.account.userinfo.listener.OnOpenFzUrlListener
import com.cytavel.user.service.services.account.userinfo.listener.OnRequestAuthInfoListener
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener

/** The user module's account service for other modules (login state, auth codes, security password). */
interface IUserAccountService {
    fun isLogin(): Boolean
    fun getUserInfoRemoteService(): IUserInfoRemoteService
    /**
     * Returns the profile service, whose loadMineInfo delivers the profile as a MineInfoRemote.
     */
    fun getMineInfo(): IMineInfoRemoteService
    /**
     * Both overloads report through OnUserAuthCodeListener, with onSuccess carrying a
     * UserAuthCodeInfo or onFailed carrying a code; this overload also takes a city code.
     */
    fun getUserAuthInfo(currentActivity: Activity, cityCode: String, type: Int, listener: OnUserAuthCodeListener)
    fun getUserAuthInfo(currentActivity: Activity, type: Int, listener: OnUserAuthCodeListener)
    fun cancelUserAuth(type: Int)
    fun requestAuth(authInfoListener: OnRequestAuthInfoListener?)
    fun hasAliBcAuth(): Boolean
    fun openFzUrl(currentActivity: Activity?, fzUrl: String?, webView: WebView?, webViewClient: WebViewClient?,
                  webChromeClient: WebChromeClient?, listener: OnOpenFzUrlListener?)
    fun checkSecurityPswStatus(listener: OnGetSecurityPswStatusListener)
    fun getSetSecurityPSWGuideDialog(context: Context): Dialog
}
