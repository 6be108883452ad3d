/*
 * Presenter that handles sign-without-password by opening the agreement sign page for the given
 * sign string, then finishing its view; the other two presenter calls do nothing here.
 */
package com.cytavel.allpay.sign

import android.content.Context
import com.cytavel.allpay.base.PayAbstractPresenter

class SignWithoutPwdImpl(
        context: Context,
        protected var view: SignAndGrantPresenter.View)
    : PayAbstractPresenter(context, view), SignAndGrantPresenter {


    override fun signWithoutPwd(signStr: String) {
        SignAgreement.openSignPage(context, signStr)
        view.finish()
    }

    override fun signAndGrant(
        aggregateData: String
    ) {
    }

    override fun signWebUrl(signUri: String) {
    }
}
