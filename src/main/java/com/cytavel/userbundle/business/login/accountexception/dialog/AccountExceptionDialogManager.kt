/*
 * Runs the account-exception flow around the given fragment. showAccountExceptionDialog registers
 * a lifecycle observer that wires the fragment dialog's two tagged buttons on ON_START, then shows
 * the fragment. One button opens identity verification with the mobile. The other opens a confirm
 * dialog, built on first use, whose confirm button posts a rebuild-account request in the
 * coroutine scope and passes the data, or the code and message, to loginCallback. Each step that
 * touches the activity first checks that it is not finishing or destroyed.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ICreateNewAccountLoginCallback
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * 通用的【帐号异常】对话框方案
 *
 * 处理流程大致如下：
 * 1.弹出【帐号异常】对话框
 * 2.点击第一个按钮，跳转身份核验页
 * 3.点击第二个按钮，弹出创建新帐号的提示对话框，用户确认后创建新帐号
 * 4.创建完帐号，回调登录信息至调用方
 */
class AccountExceptionDialogManager constructor(
    private val fragment: AccountExceptionDialogFragment,
    private val activity: BaseActivity,
    private var coroutine: CoroutineSupport,
    private val loginType: Int = 1
) {

    /**
     * Only the latest listener is kept; while it is null, the rebuild result is dropped without
     * notice.
     */
    private var loginCallback: ICreateNewAccountLoginCallback? = null
    /**
     * Built once and then reused, so its confirm listener keeps the mobile and verifyCode of the
     * first build. If it is first built with "A" and later requested with "B", "A" is still sent.
     */
    private var dialog: HMUIAlertDialog? = null

    fun setLoginCallback(listener: ICreateNewAccountLoginCallback) {
        this.loginCallback = listener
    }

    /**
     * 入口
     *
     * @param mobile 手机号（可选）
     * @param verifyCode 验证码
     */
    fun showAccountExceptionDialog(mobile: String = "", verifyCode: String = "") {
        //Fragment进入ON_START时对话框已创建，此时绑定按钮点击事件
        fragment.lifecycle.addObserver(object : LifecycleEventObserver {
            // The observer is never removed, so each later ON_START sets the listeners again. Each
            // call to showAccountExceptionDialog also adds another observer.
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    (fragment.dialog!! as HMUIAlertDialog).apply {
                        val btnStatusExamine = findViewByTag<Button>("tag_button_1")!!
                        btnStatusExamine.setOnClickListener {
                            startIdentityVerification(mobile)
                            // Closes the dialog that contains the clicked button, after the
                            // navigation has started.
                            dismissDialog(it)
                        }

                        val btnContinueLogin = findViewByTag<Button>("tag_button_2")!!
                        btnContinueLogin.setOnClickListener {
                            showCreateAccountTipsDialog(mobile, verifyCode)
                            dismissDialog(it)
                        }
                    }
                }
            }
        })
        // When the fragment is already added, this call only adds an observer and does not show
        // the fragment again.
        if (!fragment.isAdded) {
            fragment.show(activity.supportFragmentManager)
        }
    }

    /**
     * 展示二次弹窗
     */
    private fun showCreateAccountTipsDialog(mobile: String = "", verifyCode: String = "") {
        // Returns without building or showing anything once the activity is gone.
        if (isActivityGone(activity)) return

        if (dialog == null) {
            dialog = HMUIDialogHelper.Builder04(activity)
                .setTitle(activity.getString(R.string.user_str_account_exception_create_new_account_tips))
                .addButton(
                    IDialogContentProvider.ButtonParams().apply {
                        setButtonType(1)
                        setText(activity.getString(R.string.user_str_account_exception_back_text))
                        setOnClickListener { dismissDialog(it) }
                    }
                )
                .addButton(
                    IDialogContentProvider.ButtonParams().apply {
                        setButtonType(0)
                        setText(activity.getString(R.string.user_str_account_exception_confirm_text))
                        setOnClickListener { onConfirmClick(mobile, verifyCode, it) }
                    }
                )
                .build()
        }

        dialog?.run {
            // Avoids calling show on a dialog that is already visible.
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * 关闭 [view] 所在的对话框
     *
     * @param view 被点击的按钮
     */
    private fun dismissDialog(view: View) {
        HMUIDialogHelper.dismiss(view)
    }

    /**
     * 确认按钮点击后的处理
     */
    private fun onConfirmClick(mobile: String, verifyCode: String, view: View) {
        useNewAccount(mobile, verifyCode)
        dismissDialog(view)
    }

    /**
     * 使用新帐号
     */
    private fun useNewAccount(mobile: String = "", verifyCode: String = "") {
        if (isActivityGone(activity)) return

        // Hidden in both result branches, but only if the activity is still alive when the
        // response arrives.
        activity.showLoading()

        coroutine.launch {
            val service = UserNetClient.create(LoginService::class.java)

            val resp = service.rebuildAccount(
                RebuildAccountAction().apply {
                    this.mobile = mobile
                    this.verifyCode = verifyCode
                    clientId = ClientIdUtils.getClientId(activity)
                }
            ).awaitHiResponse()

            if (resp.isSuccess) {
                // Checked again after the suspending call, because the activity may have finished
                // while the request was pending.
                if (isActivityGone(activity)) return@launch
                activity.hideLoading()
                // Assumes that a successful response always carries data; a null here throws.
                loginCallback?.onSuccess(resp.data!!)

            } else {
                if (isActivityGone(activity)) return@launch
                activity.hideLoading()
                // A null message is passed on as an empty string.
                loginCallback?.onFailed(resp.code, resp.msg ?: "")
            }
        }
    }

    /**
     * 进行身份核验
     *
     * @param mobile 手机号
     */
    private fun startIdentityVerification(mobile: String = "") {
        UbtUtil.addClickBtn("user_login", "user_login_risklogin", "usr")

        val bundle = Bundle()
        // The verification type is always 1, and the login type is the constructor value, which
        // defaults to 1.
        bundle.putInt("key_identity_verification_type", 1)
        bundle.putInt("key_identity_verification_login_type", loginType)
        bundle.putString("key_identity_verification_user_phone", mobile)
        UserIdentityVerificationActivity.start(activity, bundle)
    }

    /**
     * True once finish has been called or the activity has been destroyed.
     */
    private fun isActivityGone(activity: Activity) = activity.isDestroyed || activity.isFinishing
}
