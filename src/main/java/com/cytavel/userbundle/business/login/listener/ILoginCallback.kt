package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/** Host of the login strategy fragments: told when the user switches screens or closes the login. */
interface ILoginCallback {
    fun switchLoginStrategy(curLoginStrategy: LoginStrategy)

    fun closeLogin()
}
