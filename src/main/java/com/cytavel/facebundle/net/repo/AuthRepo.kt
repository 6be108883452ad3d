/*
 * Suspending facade that turns each auth endpoint call built by AuthNetClient into a HiResponse by
 * awaiting it. Every method except authCallback goes through authApi(); authCallback alone uses
 * callbackApi(). The fetch, submit and init methods await with plain awaitHiResponse and take no
 * callback, while the two callback methods accept an optional ApiCallback. Being an object with no
 * fields, it keeps no state of its own between calls.
 */
package com.cytavel.facebundle.net.repo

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
import com.cytavel.facebundle.net.AuthNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseAndRethrow
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.awaitHiResponseWithCallbackOption
import com.cytavel.networking.http.core.callback.ApiCallback

object AuthRepo {

    /**
     * Goes through callbackApi() rather than authApi(); the callback defaults to null and is
     * handed on as given.
     */
    suspend fun authCallback(
        request: AuthCallbackRequest,
        callback: ApiCallback? = null
    ): HiResponse<AuthCallbackData> {
        return AuthNetClient.callbackApi().authCallback(request).awaitHiResponseWithCallbackOption(callback)
    }

    /**
     * 人脸认证完成回调：异常继续向上抛出。
     */
    @Throws(Exception::class)
    suspend fun authCallbackWithFlags(
        request: AuthCallbackRequest,
        callback: ApiCallback? = null
    ): HiResponse<AuthCallbackData> {
        // Sends the same request type as authCallback, but through authApi(), with four fixed
        // false arguments to awaitHiResponseAndRethrow.
        return AuthNetClient.authApi().authCallback(request)
            .awaitHiResponseAndRethrow(callback, false, false, false, false)
    }

    /**
     * The five methods from here on share one shape: build the call on authApi(), then suspend in
     * awaitHiResponse until the HiResponse is ready.
     */
    suspend fun fetchAgreement(request: AuthAgreementRequest): HiResponse<AuthAgreementResp> {
        return AuthNetClient.authApi().fetchAgreement(request).awaitHiResponse()
    }

    suspend fun submitAgreement(request: SubmitAgreementRequest): HiResponse<AuthAgreementSubmitResp> {
        return AuthNetClient.authApi().submitAgreement(request).awaitHiResponse()
    }

    suspend fun fetchAuthProcess(request: AuthProcessRequest): HiResponse<AuthProcessResp> {
        return AuthNetClient.authApi().fetchAuthProcess(request).awaitHiResponse()
    }

    suspend fun initAppAnt(request: AuthAppAntInitRequest): HiResponse<AuthAppAntInitResp> {
        return AuthNetClient.authApi().initAppAnt(request).awaitHiResponse()
    }

    /**
     * Differs from initAppAnt only in its request and response types; both go through the same
     * authApi() path.
     */
    suspend fun initAppVolc(request: AuthAppVolcInitRequest): HiResponse<AuthAppVolcInitResp> {
        return AuthNetClient.authApi().initAppVolc(request).awaitHiResponse()
    }
}
