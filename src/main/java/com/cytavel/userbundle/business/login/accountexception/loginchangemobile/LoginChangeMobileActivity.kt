/*
 * Screen where the user enters a phone number and a verification code to change the login mobile.
 * Clicks go to LoginChangeMobilePresenterImpl for sending the code and confirming. The presenter
 * also receives the launch intent, reports the code countdown through getCountdown, and drives the
 * code button through showCountdown and resetCodeButton. One TextWatcher on both input fields
 * keeps the clear icons and the enabled state of both buttons in step with what is typed. The
 * activity joins LoginStackManager in init and leaves it in finish.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenter
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenterImpl
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager

/**
 * Describe：更新换手机登录的页面
 */
class LoginChangeMobileActivity : BaseBackActivity(), View.OnClickListener, LoginChangeMobilePresenter.View {

    /**
     * Buttons enable only on an exact length match, so both 10 and 12 digits leave them disabled.
     */
    private val mobilePhoneLength = 11
    private val mobileCodeLength = 4

    /**
     * Created lazily on first use in init, once the activity itself exists.
     */
    private val presenter by lazy {
        LoginChangeMobilePresenterImpl(this, this)
    }

    override fun getContentView(): Int = R.layout.user_view_login_change_mobile

    override fun isTintStatusBar() = true

    override fun init() {
        super.init()
        setPresenter(presenter)

        setupViews()

        // The launch extras reach the presenter only after the views and their listeners are
        // wired.
        presenter.handleIntent(intent)

        // Paired with the removal in finish, which every close path goes through, the back icon
        // included.
        LoginStackManager.getInstance().addActivity(this)
    }

    override fun onReady() {

    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.loginBackIv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.loginCloseIv).visibility = View.GONE

        findViewById<ImageView>(R.id.loginBackIv).setOnClickListener(this)
        findViewById<TextView>(R.id.mobileCodeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.confirmTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.mobilePhoneClearIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.mobileCodeClearIv).setOnClickListener(this)
        findViewById<EditText>(R.id.mobilePhoneEdt).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.mobileCodeEdt).addTextChangedListener(textWatcher)
    }

    override fun onClick(v: View?) {
        // Each branch compares by identity against a view fetched again with findViewById on every
        // click.
        if (v === findViewById<TextView>(R.id.mobileCodeTv)) {
            // The phone text is sent untrimmed, while confirm trims both fields.
            presenter.sendVerifyCode(findViewById<EditText>(R.id.mobilePhoneEdt).text.toString())
        } else if (v === findViewById<ImageView>(R.id.mobilePhoneClearIv)) {
            findViewById<EditText>(R.id.mobilePhoneEdt).setText("")
        } else if (v === findViewById<ImageView>(R.id.mobileCodeClearIv)) {
            findViewById<EditText>(R.id.mobileCodeEdt).setText("")
        } else if (v === findViewById<ImageView>(R.id.loginBackIv)) {
            finish()
        } else if (v === findViewById<TextView>(R.id.confirmTv)) {
            presenter.confirm(findViewById<EditText>(R.id.mobilePhoneEdt).text.toString().trim(), findViewById<EditText>(R.id.mobileCodeEdt).text.toString().trim())
        }
    }

    /**
     * Attached to both EditTexts, so it reads both fields itself instead of using s.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            val strMobilePhone = findViewById<EditText>(R.id.mobilePhoneEdt).text.toString()
            val strMobileCode = findViewById<EditText>(R.id.mobileCodeEdt).text.toString()
            setClearVisibility(strMobilePhone, findViewById<ImageView>(R.id.mobilePhoneClearIv))
            setClearVisibility(strMobileCode, findViewById<ImageView>(R.id.mobileCodeClearIv))
            // The code button is only usable while no countdown is running
            findViewById<TextView>(R.id.mobileCodeTv).isEnabled = strMobilePhone.length == mobilePhoneLength && presenter.getCountdown() == 0
            // For example, 11 digits plus code "1234" enables confirm, but "123" does not. Confirm
            // ignores the countdown.
            findViewById<TextView>(R.id.confirmTv).isEnabled = strMobilePhone.length == mobilePhoneLength && strMobileCode.length == mobileCodeLength
        }
    }

    override fun showCountdown(text: String) {
        // Disabled so that no further code can be requested while the countdown text is shown.
        findViewById<TextView>(R.id.mobileCodeTv).isEnabled = false
        findViewById<TextView>(R.id.mobileCodeTv).text = text
    }

    override fun resetCodeButton() {
        // Re-enabled whatever the current phone length is. The next edit lets the watcher
        // recompute the state.
        findViewById<TextView>(R.id.mobileCodeTv).isEnabled = true
        findViewById<TextView>(R.id.mobileCodeTv).text = getString(R.string.login_label_get_yzm)
    }

    private fun setClearVisibility(s : String, view : ImageView) {
        if (EmptyUtils.isStringNotEmpty(s)) {
            view.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as
            // text appears.
            view.visibility = View.INVISIBLE
        }
    }

    override fun finish() {
        super.finish()
        LoginStackManager.getInstance().removeActivity(LoginChangeMobileActivity::class.java.simpleName)
    }

    companion object {
        /**
         * Keys under which callers put extras into the bundle passed to start.
         */
        const val EXTRA_USER_PHONE="key_login_change_mobile_user_phone"
        const val EXTRA_LOGIN_TYPE="key_login_change_mobile_login_type"
        const val EXTRA_ENCRYPT_UID="key_login_change_mobile_encrypt_uid"
        const val EXTRA_FACE_AUTH_ORDER_ID="key_login_change_mobile_face_auth_order_id"

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, LoginChangeMobileActivity::class.java)
            // A null bundle opens the screen with no extras.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
