/*
 * Implements IAliPayAuthService by calling the user backend and passing each result to a Kotlin
 * function as a status code and an optional payload. Here 0 means success and 2 means a failed
 * call or empty data. 1 means the Activity was finishing, 3 means the Alipay grant failed and 4
 * means the login or token was invalid. startAliPayDirect first fetches an auth info string, then
 * hands it to AliAuthAgentGrantStatus and returns the resulting auth code. The startAutonym
 * methods only prepare AutonymUtil and store the function in its shared callbackMap, and nothing
 * in this class calls it.
 */
package com.cytavel.userbundle.remote.service.alipayauth

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService
import com.cytavel.user.service.services.alipayauth.listener.OnAlipayAuthListener
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.business.autonym.AutoymService
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil
import com.cytavel.userbundle.net.UserNetClient

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class AliPayAuthServiceImpl : IAliPayAuthService {


    override fun getAutonymStatus(context: Context, function: Function2<Int, AutonymInfo?, Unit>?) {
        val observable = UserNetClient.createService(AliService::class.java).certStatus(GetCertstatusAction())
        // Results are observed on the main thread, so function is invoked there.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<CertstatusInfo>() {
            override fun onApiSuccess(data: CertstatusInfo?) {
                super.onApiSuccess(data)
                // A success with no body reports 2, the same code as onApiFailed, so callers can't
                // tell the two apart.
                if (data == null) {
                    function?.invoke(2, null);
                } else {
                    function?.invoke(0, AutonymInfo(data.certStatus));
                }
            }

            override fun onApiFailed(errorCode: Int, msgInfo: String?) {
                super.onApiFailed(errorCode, msgInfo)
                function?.invoke(2, null);
            }

            // Code 4 is used only for this login or token case.
            override fun notLoginOrTokenInvalid() {
                super.notLoginOrTokenInvalid()
                function?.invoke(4, null);
            }
        })
    }

    override fun startAutonymWithSubTitle(context: Context, subTitle: String, scope: CertScope?, function: Function2<Int, AutonymInfo?, Unit>?) {
        // prepareAutonym runs before callbackMap is touched; if the map is still null, the !!
        // below throws.
        AutonymUtil.prepareAutonym()
        val uuid = UUID.randomUUID().toString()
        // A random UUID key keeps each call's entry separate in the shared map, which holds the
        // function paired with AtomicInteger(1).
        AutonymUtil.callbackMap!![uuid] = Pair(function, AtomicInteger(1))
    }

    override fun startAutonym(context: Context, function: Function2<Int, AutonymInfo?, Unit>?) {
        AutonymUtil.prepareAutonym()
        val uuid = UUID.randomUUID().toString()
        // Same registration as startAutonymWithSubTitle.
        AutonymUtil.callbackMap!![uuid] = Pair(function, AtomicInteger(1))
    }





    override fun startAliPayDirect(context: Activity, certScope: CertScope, function: Function2<Int, AuthInfo?, Unit>?) {
        // The scope reaches the backend as certScope.str inside AutonymAuthAction.
        val observable = UserNetClient.createService(AutoymService::class.java).autonymAuth(AutonymAuthAction(certScope.str))
        // The fully qualified name is needed because the imported AuthInfo is the service model,
        // which is built later from the auth code.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<com.cytavel.userbundle.business.login.model.entity.AuthInfo>() {
            override fun onApiSuccess(data: com.cytavel.userbundle.business.login.model.entity.AuthInfo?) {
                super.onApiSuccess(data)
                val authInfo = data
                // isEmpty is true for a null authInfo as well as a null or empty infoStr, so
                // authInfo is non-null past this check.
                if (TextUtils.isEmpty(authInfo?.infoStr)) {
                    function?.invoke(2, null);
                } else {
                    // For a finishing Activity, 1 is reported and the grant request is never
                    // started.
                    if (context.isFinishing) {
                        function?.invoke(1, null);
                        return
                    }
                    val authOrderInfo = AuthOrderInfo()
                    authOrderInfo.orderInfo = authInfo!!.infoStr
                    // 发起支付宝用户信息授权请求
                    AliAuthAgentGrantStatus(context).startGrantAuthRequest(authOrderInfo, object : IAuthGrantListener {
                        override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                            //授权成功
                            context.runOnUiThread {
                                function?.invoke(0, AuthInfo(aliAuthResultModel.authCode));
                            }
                        }

                        override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                            //授权失败
                            context.runOnUiThread {
                                function?.invoke(3, null);
                            }
                        }

                    })


                }
            }

            // Network or API failures report 2, the same as an empty infoStr.
            override fun onApiFailed(errorCode: Int, msgInfo: String?) {
                super.onApiFailed(errorCode, msgInfo)
                function?.invoke(2, null);
            }
        })
    }


    override fun startAliPayAuthWithCallback(context: Context, scope: CertScope?, function: Function2<Int, AutonymInfo?, Unit>?) {

    }

    override fun startAliPayAuthWithListener(context: Context, scope: CertScope?, listener: OnAlipayAuthListener) {

    }
}
