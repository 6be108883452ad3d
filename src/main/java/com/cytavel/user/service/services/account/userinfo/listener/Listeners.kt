/*
 * Callback interfaces for the account service's asynchronous calls. The three interfaces with
 * methods each pair onSuccess with onFailed, which carries an Int code and an optional message.
 */
package com.cytavel.user.service.services.account.userinfo.listener

import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo

interface OnUserAuthCodeListener {
    fun onSuccess(userAuthCodeInfo: UserAuthCodeInfo)
    fun onFailed(code: Int, message: String?)
}

interface OnRequestAuthInfoListener {
    /**
     * The auth info may be null even on success.
     */
    fun onSuccess(authInfo: AccountAuthInfo?)
    fun onFailed(code: Int, message: String?)
}

interface OnGetSecurityPswStatusListener {
    fun onSuccess(isSet: Boolean)
    fun onFailed(code: Int, message: String?)
}

/** Result of opening a third-party (fz) url in a web view. */
interface OnOpenFzUrlListener
