/*
 * Handles bank-card binding: it reads the withdrawal type from the intent, loads the holder's name
 * and ID card for the stored user guid, tracks the protocol checkbox, and validates and submits
 * the bind request. Both network calls run in the coroutine inherited from AbstractPresenter and
 * await with this presenter. Results go back through the View interface. handleIntent must run
 * first, since it sets withdrawType, which submit reads.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Context
import android.content.Intent

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class UserAddBankAccountPresenterImpl constructor(
    context: Context,
    val view: UserAddBankAccountPresenter.View
): AbstractPresenter(context, view), UserAddBankAccountPresenter {

    /**
     * 协议是否已阅读
     */
    private var protocolChecked = false

    /**
     * 提现方式
     */
    private var withdrawType: String = ""

    /**
     * init ubt
     */
    init {

        // Records the page view once, when the presenter is constructed.
        UbtUtil.addPlatformPageView(
            "APP_红包/余额提现_绑卡",
            null
        )
    }

    /**
     * If the extras or the key are missing, withdrawType stays empty. The account-info load starts
     * either way.
     */
    override fun handleIntent(intent: Intent) {

        intent.extras?.apply {

            withdrawType = getString("user_open_withdraw_type") ?: ""
        }

        loadAccountInfo()
    }

    /**
     * The request is keyed by the guid in the local user DB. If the response is not successful,
     * nothing is shown, so the name and ID fields stay empty and confirm stays disabled.
     */
    private fun loadAccountInfo() {

        coroutine.launch {

            val service = UserNetClient.getService(UserAccountService::class.java)
            val accountGuid = DBAccessor.getInstance().userDBAccessor.userGuid
            val response = service.getBindingCardAccountInfo(GetAccountBindCardInfoRequest(accountGuid))
                .await(this@UserAddBankAccountPresenterImpl)
            if (response.isSuccess) {

                val accountInfoBean = response.data
                view.showUserInfo(accountInfoBean.name, accountInfoBean.idCard)
            }
        }
    }

    /**
     * The flag starts false, so the first tap checks it, and each tap resets the icon to match the
     * new state.
     */
    override fun toggleProtocol() {

        protocolChecked = !protocolChecked
        view.setProtocolIcon(if (protocolChecked) R.drawable.user_protocol_check_icon else R.drawable.user_protocol_uncheck_icon)
    }

    override fun openProtocol() {

        WebStarter.create(context)
            .setUrl("https://m.app.example/ebike-h5/latest/article.html?guid=3da615269b6b4546b94c3b544d02ae6f")
            .start()
    }

    /**
     * The checks run in order: empty, then shorter than 16 characters (a 15-digit entry gets the
     * same error), then protocol unchecked. Loading is shown only after all three pass.
     */
    override fun submit(bankAccount: String?) {

        if (bankAccount.isNullOrEmpty()) {

            view.showMessage(getString(R.string.user_string_withdrawal_input_bank_card_account_error))
            return
        }

        if (bankAccount.length < 16) {

            view.showMessage(getString(R.string.user_string_withdrawal_input_bank_card_account_error))
            return
        }

        if (!protocolChecked) {

            view.showMessage(getString(R.string.user_please_read_info_auth_text))
            return
        }

        view.showLoading()

        coroutine.launch {

            val service = UserNetClient.getService(UserAccountService::class.java)
            // Arguments are positional. A withdrawType of "2" sends "balanceWithdraw", and any
            // other value, including empty, sends null.
            val bindCardReq = BindCardRequest(
                DBAccessor.getInstance().userDBAccessor.userGuid,
                bankAccount,
                UserAccountType.BANK_ACCOUNT.bindingCardType,
                "",
                "",
                if (withdrawType == "2") "balanceWithdraw" else null
            )
            val response = service.bindCard(bindCardReq).await(this@UserAddBankAccountPresenterImpl)
            // Loading is hidden and the screen closed only for a successful response.
            if (response.isSuccess) {
                view.hideLoading()
                view.showMessage(getString(R.string.user_string_add_account_success))

                view.finishAffinity()
            }
        }
    }
}
