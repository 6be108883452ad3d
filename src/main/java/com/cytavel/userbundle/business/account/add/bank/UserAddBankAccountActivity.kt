/*
 * Screen for binding a bank account: the user types an account number, and the holder's name and
 * ID card number come from the presenter. The activity forwards taps and input to
 * UserAddBankAccountPresenterImpl, which replies through the View callbacks showUserInfo and
 * setProtocolIcon. init() registers the presenter and hands it the intent before wiring listeners.
 * The account-info request runs asynchronously, so the name and ID card can arrive after the user
 * has started typing.
 */
package com.cytavel.userbundle.business.account.add.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.add.bank.presenter.UserAddBankAccountPresenter
import com.cytavel.userbundle.business.account.add.bank.presenter.UserAddBankAccountPresenterImpl

import kotlinx.android.synthetic.main.user_activity_add_bank_account.*

class UserAddBankAccountActivity: BaseBackActivity(), TextWatcher, View.OnClickListener,
    HMUITopBar.OnLeftActionClickListener, UserAddBankAccountPresenter.View {

    // Left action of the top bar, registered in init(); it closes the screen without submitting
    // anything.
    override fun onClick() {
        finish()
    }

    companion object {

        /**
         * The extras are passed through unchanged, and presenter.handleIntent later reads
         * "user_open_withdraw_type" from them, so callers must put that key here.
         */
        fun start(context: Context, extras: Bundle) {

            val intent = Intent(context, UserAddBankAccountActivity::class.java)
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }

    // Built lazily on first access in init(), after the activity exists; the activity serves as
    // both its Context and its View.
    private val presenter: UserAddBankAccountPresenterImpl by lazy {

        UserAddBankAccountPresenterImpl(this, this)
    }

    override fun getContentView(): Int {

        return R.layout.user_activity_add_bank_account
    }

    override fun isTintStatusBar(): Boolean {

        return true
    }

    // The presenter must be set and given the intent before the listeners are attached, because
    // handleIntent launches the account-info load.
    override fun init() {
        super.init()

        setPresenter(presenter)
        presenter.handleIntent(intent)

        bankAccountEdit.addTextChangedListener(this)
        mTopBar.setOnLeftClickListener(this)
        confirmBtn.setOnClickListener(this)
        protocolRl.setOnClickListener(this)

        initAgreementText()
    }

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    // Confirm is enabled only when all three fields are non-empty. This watcher is attached only
    // to the bank account field; showUserInfo() re-runs the check when the name and ID card arrive.
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        val bankAccount = bankAccountEdit.text.toString()
        val name = userNameTv.text.toString()
        val idCard = userIdCardTv.text.toString()

        confirmBtn.isEnabled = (bankAccount.isNotEmpty() && name.isNotEmpty() && idCard.isNotEmpty())
    }

    // Only protocolRl and confirmBtn reach here; any other view falls through the when and does
    // nothing.
    override fun onClick(v: View?) {

        when (v) {

            protocolRl -> {

                presenter.toggleProtocol()
            }

            confirmBtn -> {

                // An enabled button only means the fields are non-empty. Length and protocol
                // checks happen in presenter.submit, which may still reject the input.
                presenter.submit(bankAccountEdit.text.toString())
            }
        }
    }

    override fun showUserInfo(name: String?, idCard: String?) {

        userNameTv.text = name
        userIdCardTv.text = idCard
        // The offsets are placeholders, since onTextChanged ignores its arguments and re-reads all
        // three fields, so the button is re-evaluated when the server data lands.
        onTextChanged(bankAccountEdit.text, 0, 0, 0)
    }

    override fun setProtocolIcon(icon: Int) {

        // The icon is a drawable resource id chosen by the presenter's toggleProtocol.
        protocolCheckIv?.setImageResource(icon)
    }

    private fun initAgreementText() {

        // Builds the prefix text in color_P1, then the agreement text with a click span whose draw
        // state forces its own color over the later foreground color.
        val userAgreementBuilder = SpannableStringUtil
            .getBuilder(resources.getText(R.string.user_tishi_info_02))
            .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
            .append(resources.getText(R.string.user_info_auth_text))
            .setClickSpan(object : ClickableSpan() {

                // Clicking the agreement text opens the protocol page
                override fun onClick(widget: View) {
                    presenter.openProtocol()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@UserAddBankAccountActivity, R.color.user_color_3F74A9)
                }
            })
            .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
            .create()
        // The underline starts at the prefix length, so only the appended agreement text is
        // underlined. For example, with a 10-character prefix and a 6-character agreement, it
        // covers offsets 10 to 16.
        userAgreementBuilder.setSpan(
            UnderlineSpan(),
            resources.getText(R.string.user_tishi_info_02).length,
            userAgreementBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        agreementTv?.apply {

            // A link movement method is needed for the ClickableSpan to receive taps, and the
            // transparent highlight hides the tap background.
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = userAgreementBuilder
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }
}
