package com.cytavel.userbundle.business.login.listener

/** Host of a login fragment, told when the login finished. */
interface ILoginCallback {
    fun onLoginSuccess()
}
