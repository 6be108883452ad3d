/*
 * Result of AccountInfoHelper.loadAccountInfo: both infos non-null on success, or a failure code,
 * -1 when a loaded value was null.
 */
package com.cytavel.platform.accountinfo.utils.accountinfo.listener

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

interface OnAccountInfoLoadListener {
    fun onLoadSuccess(userAccountInfo: UserAccountInfo, walletAccountInfo: WalletAccountInfo)
    fun onLoadFailed(code: Int, msg: String?)
}
