package com.cytavel.userbundle.business.auth.listener

import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo

/** Result of asking the gateway for a third party's access token. */
interface OnGetUserAuthCodeListener {
    fun onSuccess(userAuthCodeInfo: UserAuthCodeInfo)
    fun onFailed(code: Int, message: String?)
    /** The user has not authorised this third party yet. */
    fun onNeedAuthorize(code: Int, message: String?, msgShow: String?)
}
