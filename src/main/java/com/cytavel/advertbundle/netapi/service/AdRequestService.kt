/*
 * Retrofit requests of the operations. Marketing actions return RxJava Observables of a generic
 * Model, and the position requests return Calls of their typed beans.
 */
package com.cytavel.advertbundle.netapi.service

import com.cytavel.advertbundle.operationpos.model.OperationPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerItems
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomPosBean
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The operations' calls: any whitelisted marketing action, and the operation positions. */
interface AdRequestService {

    @POST
    fun loadAdvertAction(@Body request: BaseApiModel): Observable<HiResponse<Model>>

    /**
     * The same action request as loadAdvertAction, marked as needing a logged-in user.
     */
    @POST
    @MustLogin
    fun loadAdvertActionMustLogin(@Body request: BaseApiModel): Observable<HiResponse<Model>>

    @POST
    fun loadMainBottomBanner(@Body request: BottomPosRequest): Call<HiResponse<BottomPosBean>>

    /**
     * Wallet positions need login, unlike the bottom banner and the generic operation positions.
     */
    @POST
    @MustLogin
    fun loadWalletPos(@Body request: WalletPosRequest): Call<HiResponse<WalletPosBean>>

    /**
     * Generic positions come back as a list of the bottom banner's item type.
     */
    @POST
    fun loadOperationPos(@Body request: OperationPosRequest): Call<HiResponse<List<BottomBannerItems>>>
}
