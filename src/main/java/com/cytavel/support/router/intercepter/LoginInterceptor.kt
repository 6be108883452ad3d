/*
 * Router interceptor that lets a route through only for a logged-in account. If the account
 * service reports a login, the chain continues at once. Otherwise it starts the login flow and
 * waits for a single observer event to continue or end the route with a code.
 */
package com.cytavel.support.router.intercepter

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

class LoginInterceptor : HelloUriInterceptor() {

    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        val accountService = HelloRouter.getService(IAccountService::class.java)
        if (accountService != null && accountService.isLogin()) {
            callback.onNext()
        } else {
            // Continue or abort the route once the login flow ends
            accountService?.registerObserver(object : IAccountService.Observer {
                override fun onLoginSuccess() {
                    // Each handler unregisters itself before answering, so only the first login
                    // outcome reaches the callback: -100 for cancel, -101 for failure, 500 for
                    // logout.
                    accountService?.unregisterObserver(this)
                    callback.onNext()
                }

                override fun onLoginCancel() {
                    accountService?.unregisterObserver(this)
                    callback.onComplete(-100)
                }

                override fun onLoginFailure() {
                    accountService?.unregisterObserver(this)
                    callback.onComplete(-101)
                }

                override fun onLogout() {
                    accountService?.unregisterObserver(this)
                    callback.onComplete(500)
                }
            })
            // The observer is registered before login starts, so an outcome reported during
            // startLogin is still seen.
            accountService?.startLogin(request.context)
        }
    }
}
