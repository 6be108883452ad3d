/*
 * Retrofit declarations for the withdrawal-account, share-code prize and account-cancel calls.
 * Each returns a Call that the caller executes or enqueues, and each request class carries its
 * action name in an ActionValue annotation.
 */
package com.cytavel.userbundle.business.account.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.cancel.model.api.CancelAccountAction
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.api.HomepagePrizeAwardRequest
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The user's account calls: withdrawal accounts, share-code prizes, cancelling the account. */
interface UserAccountService {
    @POST
    fun getBindingCardAccountInfo(@Body request: GetAccountBindCardInfoRequest): Call<HiResponse<UserPayAccountInfoBean>>

    /**
     * bindCard and cancelAccount reply with an untyped, nullable payload, unlike the two calls
     * that return a bean.
     */
    @POST
    fun bindCard(@Body request: BindCardRequest): Call<HiResponse<Any?>>

    @POST
    fun getHomepagePrizeAward(@Body request: HomepagePrizeAwardRequest): Call<HiResponse<PrizeAwardEntity>>

    @POST
    fun cancelAccount(@Body request: CancelAccountAction): Call<HiResponse<Any?>>
}
