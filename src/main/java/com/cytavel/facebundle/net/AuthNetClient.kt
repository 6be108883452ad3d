/*
 * Builds the Retrofit service for the face-check calls on the PET business line's gateway. Each
 * request model names its action with @ActionValue, so the methods carry no path of their own, and
 * every reply comes wrapped in HiResponse.
 */
package com.cytavel.facebundle.net

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The face-check calls on the app's gateway. */
object AuthNetClient {

    interface AuthApi {
        @POST
        fun fetchAgreement(@Body request: AuthAgreementRequest): Call<HiResponse<AuthAgreementResp>>

        @POST
        fun submitAgreement(@Body request: SubmitAgreementRequest): Call<HiResponse<AuthAgreementSubmitResp>>

        @POST
        fun fetchAuthProcess(@Body request: AuthProcessRequest): Call<HiResponse<AuthProcessResp>>

        /**
         * initAppAnt and initAppVolc open a provider session for a transaction; the Volc reply
         * tells whether the SDK check is still needed, which is how VolcFaceAuthImpl reads it.
         */
        @POST
        fun initAppAnt(@Body request: AuthAppAntInitRequest): Call<HiResponse<AuthAppAntInitResp>>

        @POST
        fun initAppVolc(@Body request: AuthAppVolcInitRequest): Call<HiResponse<AuthAppVolcInitResp>>

        @POST
        fun authCallback(@Body request: AuthCallbackRequest): Call<HiResponse<AuthCallbackData>>
    }

    /**
     * Asks FetchManager for the PET line's Retrofit and creates a new service proxy on every call.
     */
    fun authApi(): AuthApi = FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(AuthApi::class.java)

    /** The provider-result callback goes to the same gateway. */
    fun callbackApi(): AuthApi = authApi()
}
