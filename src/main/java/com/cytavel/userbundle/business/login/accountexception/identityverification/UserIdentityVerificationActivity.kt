/*
 * The presenter reads the launch intent and picks the mode, calling back showIdentityByName or
 * showIdentityByPhone, which sets the first field's hint. Submit hands the presenter the trimmed
 * first field, the encrypted uid of the picked account and the trimmed ID number. The find-account
 * link asks the presenter for the accounts of the typed ID number, which come back through
 * showAccountList.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenter
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenterImpl
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.hello.pet.R

/**
 * Identity check of an abnormal account (risky login: name + ID number; account retrieval, scheme
 * /find_account: mobile + ID number, or an account found by the ID number), then the face check
 * and the login goes on.
 */
class UserIdentityVerificationActivity : BaseBackActivity(), UserIdentityVerificationPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context, extras: Bundle) {
            context.startActivity(Intent(context, UserIdentityVerificationActivity::class.java).putExtras(extras))
        }
    }

    /**
     * Built lazily with this activity as both context and view; init registers it through
     * setPresenter before parseIntent runs.
     */
    private val presenter by lazy { UserIdentityVerificationPresenterImpl(this, this) }
    private val infoEt by lazy { findViewById<EditText>(R.id.et_identity_info) }
    private val idCardEt by lazy { findViewById<EditText>(R.id.et_identity_card) }
    /**
     * Set only by the account dialog and never cleared, so it keeps the last pick even if the
     * first field is edited afterwards.
     */
    private var encryptUid = ""

    override fun getContentView(): Int = R.layout.user_activity_identity_verification

    override fun init() {
        super.init()
        setPresenter(presenter)
        presenter.parseIntent(intent)
        findViewById<TextView>(R.id.btn_identity_submit).setOnClickListener {
            presenter.checkIdentityVerification(infoEt.text.toString().trim(), encryptUid, idCardEt.text.toString().trim())
        }
        findViewById<TextView>(R.id.tv_identity_find_account).setOnClickListener {
            presenter.getAccountList(idCardEt.text.toString().trim())
        }
    }

    override fun showIdentityByName() {
        infoEt.setHint(R.string.user_str_input_hl_name)
        // Name mode hides the find-account link, so getAccountList cannot be started from this
        // page in that mode.
        findViewById<TextView>(R.id.tv_identity_find_account).visibility = android.view.View.GONE
    }

    override fun showIdentityByPhone() {
        infoEt.setHint(R.string.user_str_input_hl_phone)
    }

    /** The accounts of this ID number: the one chosen is checked by its id, its masked mobile shown. */
    override fun showAccountList(accountList: List<AccountDesensitizationInfo>?, msg: String?) {
        // A null or empty list shows the server message, or the no-account text when that message
        // is null, and opens no dialog.
        if (accountList.isNullOrEmpty()) {
            showError(msg ?: getString(R.string.user_identity_no_account))
            return
        }
        // Rows show the masked mobiles, with null shown as empty. Picking row `which` stores that
        // account's uid, which is empty if null, and puts its masked mobile into the first field.
        AlertDialog.Builder(this).setItems(accountList.map { it.mobile ?: "" }.toTypedArray()) { _, which ->
            encryptUid = accountList[which].encryptUid ?: ""
            infoEt.setText(accountList[which].mobile)
        }.show()
    }
}
