/*
 * Request body for the wallet account action, carrying city and ad codes that start empty.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.wallet.account")
class WalletInfoRequest : BaseApiModel() {
    var cityCode = ""
    var adCode = ""
}
