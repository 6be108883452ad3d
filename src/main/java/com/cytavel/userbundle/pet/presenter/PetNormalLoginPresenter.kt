/*
 * Contract between a login screen and its presenter, where the View combines error, loading,
 * message, captcha and login-check display, and the presenter exposes the screen's actions.
 */
package com.cytavel.userbundle.pet.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface PetNormalLoginPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView, ICaptcha.View, ILoginCheck.View {
        /**
         * The presenter hands over a resource ID, so the View only applies it.
         */
        fun refreshProtocolCheckBox(resID: Int)

    }

    fun login()
    /**
     * Accepts a null phone, unlike sendCaptcha, which requires a non-null one.
     */
    fun checkPhone(phone: String?)
    fun sendCaptcha(phone:String)
}
