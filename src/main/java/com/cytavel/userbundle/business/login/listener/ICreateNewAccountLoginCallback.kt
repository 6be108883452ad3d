package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/** Told how creating a new account in place of an abnormal one ended: its login info, or the server's refusal. */
interface ICreateNewAccountLoginCallback {
    fun onSuccess(loginInfo: LoginInfo)

    fun onFailed(code: Int, msg: String)
}
