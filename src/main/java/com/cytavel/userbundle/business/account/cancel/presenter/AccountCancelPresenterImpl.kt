/*
 * Checks the number locally, then sends the cancel request on a coroutine scope with a loading
 * indicator around it. On success it shows a message, logs out through the router's account
 * service, finishes every activity held by LoginStackManager and finishes the view. On failure it
 * shows the server message. The scope is cancelled when the presenter is destroyed.
 */
package com.cytavel.userbundle.business.account.cancel.presenter

import android.content.Context
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.account.cancel.model.api.CancelAccountAction
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class AccountCancelPresenterImpl(context: Context, val view: AccountCancelPresenter.View) :
    AbstractPresenter(context, view), AccountCancelPresenter {

    private val scope = CoroutineSupport()

    /**
     * phoneNumber is never null. It is empty when the field gave no split text. The server checks
     * it is the account's own mobile; once cancelled the user is logged out and the login-flow
     * pages close.
     */
    override fun cancelAccount(phoneNumber: String) {
        // For example "12345" fails the length test, and 11 digits starting with "2" fail the
        // prefix test. Neither case sends a request.
        if (phoneNumber.length != 11 || !phoneNumber.startsWith("1")) {
            view.showMessage(getString(R.string.msg_phone_invalid))
            return
        }
        view.showLoading()
        scope.launch {
            val rsp = UserNetClient.getService(UserAccountService::class.java)
                .cancelAccount(CancelAccountAction(phoneNumber)).awaitHiResponse()
            // Loading is hidden before branching so that both outcomes clear it.
            view.hideLoading()
            if (rsp.isSuccess) {
                view.showMessage(getString(R.string.user_account_cancel_success))
                HelloRouter.getService(IAccountService::class.java)?.startLogout(context)
                LoginStackManager.getInstance().finishAll()
                view.finish()
            } else if (!rsp.msg.isNullOrEmpty()) {
                view.showMessage(rsp.msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope that cancelAccount launches its request on, after the base presenter's
        // own teardown.
        scope.cancel()
    }
}
