/*
 * Supplies the account-info fetch to the BaseCacheUserInfo base, which calls fetchInfo when it
 * needs data. Every call to loadUserAccountInfo goes to the single instance, so all callers share
 * one loader.
 */
package com.cytavel.platform.accountinfo.useraccount

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.platform.accountinfo.net.UserInfoService
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfoRequest

/** Loads the user's account info (kept 3 s). */
class UserAccountInfoLoader private constructor() : BaseCacheUserInfo<UserAccountInfo?>() {
    override val cacheTimeout: Int
        get() = 3000

    /**
     * Each fetch builds an empty request model and suspends until the reply has been read into
     * HiResponse.
     */
    override suspend fun fetchInfo(context: Context): HiResponse<UserAccountInfo?> =
        UserInfoNetClient.create(UserInfoService::class.java).getUserAccountInfo(UserAccountInfoRequest()).awaitHiResponse()

    companion object {
        @JvmStatic
        val instance = UserAccountInfoLoader()

        // @JvmOverloads gives Java callers a two-argument form; the fail listener is then null.
        @JvmStatic
        @JvmOverloads
        fun loadUserAccountInfo(context: Context, success: OnLoadSuccessListener<UserAccountInfo?>?, fail: OnLoadFailListener? = null) =
            instance.load(context, success, fail)
    }
}
