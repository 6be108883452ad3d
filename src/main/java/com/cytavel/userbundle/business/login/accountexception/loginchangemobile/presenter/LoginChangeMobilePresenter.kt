package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.ILoginCheck

/** Rebinding the account to a new phone when the old one is lost: SMS code to the new phone, then confirm. */
interface LoginChangeMobilePresenter : BasePresenter {
    /** Reads the account (old phone, encrypted uid) and the passed face check from the page's extras. */
    fun handleIntent(intent: Intent?)

    fun sendVerifyCode(phone: String)

    fun confirm(phone: String, code: String)

    /** Seconds left before another code may be sent, 0 when none runs. */
    fun getCountdown(): Int

    interface View : ILoginCheck.View, MessageView {
        fun onReady()

        fun showCountdown(text: String)

        fun resetCodeButton()
    }
}
