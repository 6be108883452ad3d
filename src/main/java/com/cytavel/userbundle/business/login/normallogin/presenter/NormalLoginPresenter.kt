/*
 * Declares the contract between a password/SMS login screen and its presenter. The screen reports
 * lifecycle, key, tab, input, captcha and protocol events through the outer methods, and the
 * presenter updates the screen through the nested View. Every member here is abstract, so all
 * behavior lives in the implementers. Per the existing notes, restoreState is meant to run after
 * onCreateView, and onDestroyPresenter runs at teardown.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface NormalLoginPresenter : BasePresenter {

    /**
     * view初始化完成
     */
    fun onViewReady()

    /**
     * 处理屏幕交互
     */
    fun onKeyEvent(event: KeyEvent?)

    /***
     * 切换登陆模式-密码，短信
     */
    fun onTabSelected(position: Int)

    /**
     * 快速登录函数
     */
    fun onQuickLoginSwitched()

    /**
     * 输入错误问题
     */
    fun onLoginProblems()

    /**
     * 阿里登录
     */
    fun onAliLoginClicked()

    /**
     * 重置密码
     */
    fun showLoginProblems()

    /**
     * 协议
     */
    fun openWebPage(imageUrl: String?)

    /**
     * 发送验证码
     */
    fun checkSwipeCaptcha(linearHeight: Int)

    /**
     * onCreateView之后调用-回复数据
     */
    fun restoreState(savedInstanceState: Bundle)

    /***
     *执行登陆
     */
    fun onLoginButtonClicked()

    /**
     * 处理输入
     */
    fun onPhoneInputChanged(inputText: String)

    /**
     * 协议选项
     */
    fun toggleProtocol()

    /**
     * 设置协议是否选中
     */
    fun setProtocolChecked(isChecked: Boolean)

    /**
     * Both captcha outcome methods take no arguments, so an implementer must keep any captcha
     * state it needs itself, such as the values last passed to showSwipeCaptchaDialog.
     */
    fun onSwipeCaptchaRetry()

    fun onSwipeCaptchaCancel()

    /**
     * 传递上下文
     */
    fun attachContext(context: Context?)

    /**
     * 销毁
     */
    fun onDestroyPresenter()

    /**
     * Extends five other view interfaces, so the one screen object that implements it also acts as
     * the message, loading, error, captcha and login-check view for the presenter.
     */
    interface View : MessageView, LoadingView, ErrorMessageView, ICaptcha.View, ILoginCheck.View {

        /**
         * 刷新图形验证码
         */
        fun refreshSwipeCaptcha(isRetry: Boolean, errorMsg: String)

        /**
         * 刷新监测手机号迁入
         */
        fun setInputEditText(text: String)

        /**
         * 显示图形验证弹框
         */
        fun showSwipeCaptchaDialog(
            bgBitmap: Bitmap,
            swipeBitmap: Bitmap,
            locationY: Int
        )

        /**
         * 关闭图形验证
         */
        fun dismissSwipeCaptchaDialog()

        /**
         * 刷新协议选择框
         */
        fun refreshProtocolCheckBox(resID: Int)

        /**
         * 弹框选择是否有账号异常情况
         */
        fun showLoginProblemListPop(loginProblems: List<ProblemInfo>)
    }
}
