/*
 * Supplies the wallet fetch to the BaseCacheUserInfo base, which calls fetchInfo when it needs
 * data. As an object, one instance serves all callers, and load is called on it directly.
 */
package com.cytavel.platform.accountinfo.walletaccount

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.platform.accountinfo.net.UserInfoService
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest

/** Loads the user's wallet (kept 3 s). */
object WalletInfoLoader : BaseCacheUserInfo<WalletAccountInfo?>() {
    override val cacheTimeout: Int
        get() = 3000

    /**
     * Each fetch builds a new proxy and an empty request model.
     */
    override suspend fun fetchInfo(context: Context): HiResponse<WalletAccountInfo?> =
        UserInfoNetClient.create(UserInfoService::class.java).getWalletInfo(WalletInfoRequest()).awaitHiResponse()
}
