/*
 * Declares the account-info calls and builds their proxies from FetchManager's Retrofit for the
 * platform business type. Each request model's @ActionValue names the action signed into the body.
 * @MustLogin marks a call that needs a token.
 */
package com.cytavel.platform.accountinfo.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfoRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The account info calls, on the platform gateway. */
interface UserInfoService {
    @MustLogin
    @POST
    fun getUserAccountInfo(@Body request: UserAccountInfoRequest): Call<HiResponse<UserAccountInfo?>>

    @MustLogin
    @POST
    fun getWalletInfo(@Body request: WalletInfoRequest): Call<HiResponse<WalletAccountInfo?>>

    @MustLogin
    @POST
    fun getAutoPayInfo(@Body request: AutoPayRequest): Call<HiResponse<AutoPayInfo?>>
}

object UserInfoNetClient {
    /**
     * Each call creates a new service proxy from the shared Retrofit instance; the loaders call
     * this on every fetch.
     */
    @JvmStatic
    fun <T> create(service: Class<T>): T = FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(service)
}
