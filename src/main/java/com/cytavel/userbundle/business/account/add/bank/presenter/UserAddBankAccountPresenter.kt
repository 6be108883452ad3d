/*
 * Contract between the add-bank-card screen and its presenter. The presenter reads the launch
 * intent, shows the owner's name and ID, switches the agreement icon and submits the typed card
 * number.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/** Binding a bank card for withdrawals: shows the owner, checks the card and the agreement. */
interface UserAddBankAccountPresenter : BasePresenter {
    fun handleIntent(intent: Intent)

    fun toggleProtocol()

    fun openProtocol()

    fun submit(bankAccount: String?)

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showUserInfo(name: String?, idCard: String?)

        // Takes the icon resource the presenter picks for the current agreement state.
        fun setProtocolIcon(icon: Int)

        fun finishAffinity()
    }
}
