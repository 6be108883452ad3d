package com.cytavel.platform.accountinfo.walletaccount.model

/** The user's wallet: deposit and balance (yuan). */
class WalletAccountInfo {
    var deposit: Double = 0.0
    var accountBalance: Double = 0.0
}
