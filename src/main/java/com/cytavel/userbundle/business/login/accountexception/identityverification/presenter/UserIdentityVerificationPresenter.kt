/*
 * Defines the contract between the identity check screen and its presenter. The presenter reads
 * the launch intent and picks name or phone entry. It checks the typed details against an ID card
 * number and fetches masked account lists. The View shows errors, loading, the chosen entry form
 * and the account results.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

/**
 * 身份校验
 */
interface UserIdentityVerificationPresenter : BasePresenter {

    /**
     * 获取身份验证类型，1 展示姓名，其他展示手机号
     */
    fun  getVerificationType():Int
    /**
     * 根据传参展示登录 or 丢车一键找回
     */
    fun parseIntent(intent: Intent)

    /**
     *查询账号列表信息
     */
    fun getAccountList(personalId:String)

    /**
     * 身份校验
     */
    fun checkIdentityVerification(inputInfo:String, encryptUid:String, idCardNum:String)

    interface View : ErrorMessageView, LoadingMessageView, LoadingView, MessageView, ILoginCheck.View {

        fun showIdentityByPhone()

        fun showIdentityByName()

        // Receives either a list with a null message or a null list with an error message.
        fun showAccountList(accountList:List<AccountDesensitizationInfo>?, msg:String?)
    }
}
