/*
 * Runs the SIM-against-account phone check in two asynchronous steps and reports through one
 * listener. First, the quick-login platform for the device's SDK type produces a token. Then a
 * coroutine posts the user guid, the token and the SDK type, and waits for the sign-in server's
 * answer. Each path ends in onCheckResult or onCheckFailed, and a null listener simply drops the
 * outcome.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.checksimcard

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener
import com.cytavel.userbundle.net.UserAuthClient
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Whether the account's phone is the SIM's: the carrier's one-tap SDK gives a token for the SIM's
 * number, and the sign-in server compares it with the account's.
 */
object CheckUserPhoneUtils {

    @ActionValue("user.account.checkPhoneBySimCard")
    class CheckPhoneBySimCardRequest(var userGuid: String?, var simToken: String?, var sdkType: String?) : BaseApiModel()

    /**
     * match defaults to false, so an answer without the field reads as no match.
     */
    class CheckPhoneBySimCardResult(var match: Boolean = false)

    interface CheckPhoneService {
        @POST
        fun checkPhoneBySimCard(@Body request: CheckPhoneBySimCardRequest): Call<HiResponse<CheckPhoneBySimCardResult>>
    }

    @JvmStatic
    fun checkPhoneBySimCard(context: Context, userGuid: String?, listener: ICheckPhoneBySimCardListener?) {
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        // A null SDK type gives a null platform, which is reported as failure code -1 without
        // starting any authentication.
        val platform = sdkType?.let { HelloThirdPartyAuth.getTargetPlatform(it) } as QuickLoginPlatform?
        if (platform == null) {
            listener?.onCheckFailed("-1", "no SIM")
            return
        }
        platform.startAuth(context, object : AuthListener<String> {
            override fun onSuccess(token: String) {
                CoroutineSupport().launch {
                    val rsp = UserAuthClient.getService(CheckPhoneService::class.java)
                        .checkPhoneBySimCard(CheckPhoneBySimCardRequest(userGuid, token, sdkType)).awaitHiResponse()
                    if (rsp.isSuccess) {
                        // Only an explicit true counts as a match; a successful response with null
                        // data reports false.
                        listener?.onCheckResult(rsp.data?.match == true)
                    } else {
                        // The numeric server code is passed as a string, so both failure paths
                        // give the listener the same kind of code.
                        listener?.onCheckFailed(rsp.code.toString(), rsp.msg)
                    }
                }
            }

            override fun onFailed(code: String, errMsg: String) {
                listener?.onCheckFailed(code, errMsg)
            }
        })
    }
}
