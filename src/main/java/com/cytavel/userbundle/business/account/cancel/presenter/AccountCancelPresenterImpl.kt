package com.cytavel.userbundle.business.account.cancel.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter

class AccountCancelPresenterImpl(context: Context, val view: AccountCancelPresenter.View) :
    AbstractPresenter(context, view), AccountCancelPresenter {

    /**
     * phoneNumber is never null. It is empty when the field gave no split text.
     */
    override fun cancelAccount(phoneNumber: String) {

    }
}
