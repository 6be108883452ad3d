/*
 * Contract for the account-cancel screen. The view collects the mobile number and passes it to
 * cancelAccount, then shows progress and outcome through the loading, error and message views.
 */
package com.cytavel.userbundle.business.account.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/** Cancelling (deleting) the account after the user types its mobile. */
interface AccountCancelPresenter : BasePresenter {
    fun cancelAccount(phoneNumber: String)

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView
}
