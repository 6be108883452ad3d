/*
 * Runs the two loads one after the other. The wallet is requested only after account info arrives
 * non-null, so a failure stops the chain at the step where it happened.
 */
package com.cytavel.platform.accountinfo.utils.accountinfo

import android.content.Context
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoLoader
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoLoadListener
import com.cytavel.platform.accountinfo.walletaccount.WalletInfoLoader

/** Loads the account info, then the wallet, and reports both together (or the first failure). */
object AccountInfoHelper {
    @JvmStatic
    fun loadAccountInfo(context: Context, listener: OnAccountInfoLoadListener) {
        // A single fail listener serves both loads, so the reported code does not show which step
        // failed.
        val fail = OnLoadFailListener { code, msg -> listener.onLoadFailed(code, msg) }
        UserAccountInfoLoader.loadUserAccountInfo(context, OnLoadSuccessListener { user ->
            if (user == null) {
                // A null account info is reported as code -1 with no message, and the wallet is
                // then not requested.
                listener.onLoadFailed(-1, null)
                return@OnLoadSuccessListener
            }
            // A null wallet is reported the same way, as -1 with no message.
            WalletInfoLoader.load(context, OnLoadSuccessListener { wallet ->
                if (wallet == null) listener.onLoadFailed(-1, null) else listener.onLoadSuccess(user, wallet)
            }, fail)
        }, fail)
    }
}
