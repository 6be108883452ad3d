/*
 * Bridges the H5 identity check and the login call. startVerify opens the check page and turns its
 * outcome into either a token or a failure. verifyToken then sends that token to the login service
 * and suspends until the HiResponse arrives.
 */
package com.cytavel.userbundle.business.account.identityverify

import android.content.Context
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.net.UserNetClient

/**
 * A login the server holds for an entity check (code 6005): open the H5 check with its url and token,
 * then finish the login with the token the check hands back.
 */
object UserEntityVerifyInterceptor {

    fun startVerify(context: Context, url: String, authToken: String, phone: String?,
                    onSuccess: (token: String) -> Unit, onFail: () -> Unit) {
        IdentityVerify.start(context, url, authToken, phone, object : IdentityVerifyListener {
            override fun onSuccess(authToken: String?) {
                // Only a non-empty token counts as success; a null or empty token is reported as
                // failure. The token passed to onFail is ignored.
                if (authToken.isNullOrEmpty()) onFail() else onSuccess(authToken)
            }

            override fun onFail(authToken: String?) {
                onFail()
            }
        })
    }

    /**
     * Alias of startVerify with identical arguments.
     */
    fun verifyEntity(context: Context, url: String, authToken: String, phone: String?,
                     onSuccess: (token: String) -> Unit, onFail: () -> Unit) = startVerify(context, url, authToken, phone, onSuccess, onFail)

    suspend fun verifyToken(token: String): HiResponse<LoginInfo?> =
        UserNetClient.getService(LoginService::class.java).verifyEntityLogin(EntityVerifyLoginRequest(token)).awaitHiResponse()

    /**
     * awaitEntityVerify and loginWithAuthToken both just delegate to verifyToken.
     */
    suspend fun awaitEntityVerify(token: String): HiResponse<LoginInfo?> = verifyToken(token)

    suspend fun loginWithAuthToken(token: String): HiResponse<LoginInfo?> = verifyToken(token)
}
