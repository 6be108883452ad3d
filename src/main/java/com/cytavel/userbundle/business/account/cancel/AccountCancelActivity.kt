/*
 * Shows a screen where the user enters a mobile number to cancel their account, and passes that
 * number to the presenter when the cancel button is tapped. A text watcher keeps the clear icon,
 * the font size and the button's enabled state in step with the field. The presenter sends the
 * request and closes screens. In init the activity registers with UserUtils and joins
 * LoginStackManager, so a successful cancel can close it along with the rest of the login flow.
 * onDestroy hides the keyboard and unregisters.
 */
package com.cytavel.userbundle.business.account.cancel

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenter
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenterImpl
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.widget.SplitNumberEditText
import kotlinx.android.synthetic.main.user_view_account_cancel_activity.*
import kotlin.jvm.JvmStatic

class AccountCancelActivity : BaseBackActivity(), View.OnClickListener, AccountCancelPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    AccountCancelActivity::class.java
                )
            )
        }
    }

    /**
     * Built on first access. The activity is passed as both the Context and the View.
     */
    private val presenterLazy by lazy { AccountCancelPresenterImpl(this, this) }

    private val presenter get() = presenterLazy

    override fun getContentView(): Int {
        return R.layout.user_view_account_cancel_activity
    }

    override fun init() {
        super.init()
        // The "account_cancel" key must match the one unregistered in onDestroy.
        UserUtils.registerActivity(this, "account_cancel")
        setPresenter(presenter)
        initViews()
        // Joining the stack lets the presenter's finishAll close this screen after a successful
        // cancel.
        LoginStackManager.getInstance().addActivity(this)
    }

    private fun initViews() {
        val backView: ImageView? = findViewById(R.id.header_back_iv)
        backView?.setVisibility(View.VISIBLE)
        header_back_iv.setOnClickListener(this)

        mobilePhoneEdt.setTextSize(16F)
        mobilePhoneEdt.addTextChangedListener(textWatcher)
        // The 200 ms delay lets the field attach and take focus before the keyboard is requested.
        mobilePhoneEdt.postDelayed({ showKeyboardLater(this) }, 200L)
        phoneEdtClearIv.setOnClickListener(this)
        tv_cancel_account.setOnClickListener(this)
    }

    private fun showKeyboardLater(activity: AccountCancelActivity) {
        activity.mobilePhoneEdt.showKeyboard()
    }

    override fun onClick(v: View?) {
        when (v) {
            header_back_iv -> finish()
            phoneEdtClearIv -> mobilePhoneEdt.setText("")
            // getSplitText can return null. Passing an empty string instead makes the presenter's
            // length check reject it without a request.
            tv_cancel_account -> presenter.cancelAccount(mobilePhoneEdt.getSplitText() ?: "")
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            mobilePhoneEdt?.setTextSize(16F)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val phoneNumber = mobilePhoneEdt.getSplitText()
            showLeftClearIcon(phoneNumber, this@AccountCancelActivity.phoneEdtClearIv)
            // The button is enabled only at exactly 11 characters; 10 or 12 disable it. The
            // presenter additionally requires a leading "1".
            val isEnable = !phoneNumber.isNullOrBlank() && phoneNumber.length ==  11
            tv_cancel_account.isEnabled = isEnable
        }
    }

    private fun showLeftClearIcon(phoneNumber: String?, clearIcon: ImageView) {
        if (EmptyUtils.isNotEmpty(phoneNumber)) {
            clearIcon.setVisibility(View.VISIBLE)
        } else {
            clearIcon.setVisibility(View.INVISIBLE)
        }

        //只有在输入框才修改字体大小
        if (clearIcon == phoneEdtClearIv && mobilePhoneEdt != null) {
            // 20 while there is text and 16 when empty, matching the reset done in
            // beforeTextChanged.
            mobilePhoneEdt.setTextSize(if(EmptyUtils.isNotEmpty(phoneNumber)) 20F else 16F)
        }
    }

    override fun onDestroy() {
        // Hidden before super.onDestroy while the field still has a window token to pass.
        mobilePhoneEdt.hideKeyboard()
        super.onDestroy()
        UserUtils.unregisterActivity(this, "account_cancel")
    }

    private fun EditText?.showKeyboard() {
        this?.run {
            // Both focus flags are set first so that requestFocus can succeed on the field.
            isFocusableInTouchMode = true
            isFocusable = true
            requestFocus()
            val inputManager =
                this.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    private fun EditText?.hideKeyboard() {
        this?.let { editText ->
            val inputManager =
                context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }
}
