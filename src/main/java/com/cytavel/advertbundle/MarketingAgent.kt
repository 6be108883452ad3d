/*
 * Sends marketing requests through the ad network client, but first checks each request's action
 * against the white list in BusinessAction. Both entry points follow the same flow. A rejected
 * action reports failure code -1 to the callback at once and sends nothing. Otherwise mustLogin
 * picks between the login-required service call and the plain one, and results reach the given
 * observer on the Android main thread.
 */
package com.cytavel.advertbundle

import com.cytavel.advertbundle.config.BusinessAction
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.JvmStatic

/**
 * 营销接口聚合类
 */
object MarketingAgent {

    /**
     * 营销接口入队
     *
     * Q 传入的 action 参数的作用
     * A [BusinessAction] 中维护了允许使用该接口的 Action
     */
    @JvmStatic
    @Deprecated("用enqueueMarketing代替", replaceWith = ReplaceWith("enqueueMarketing(request, mustLogin, callBack)"), level = DeprecationLevel.WARNING)
    fun enqueueMarketingAction(
            action: String,
            mustLogin: Boolean? = false,
            request: BaseApiModel,
            callBack: ApiObserver<Model>
    ) {
        // The white-list check runs before any service lookup, so a rejected action never reaches
        // the network.
        if (!BusinessAction.isInWhiteList(action)) {
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        // mustLogin is nullable: null and false both take the plain loadAdvertAction path, and
        // only an explicit true uses loadAdvertActionMustLogin.
        if (mustLogin == true) {
            AdvertNetClient.getMarketingService(AdRequestService::class.java)
                .loadAdvertActionMustLogin(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callBack)
        } else {
            AdvertNetClient.getMarketingService(AdRequestService::class.java)
                .loadAdvertAction(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callBack)
        }
    }

    /**
     * 营销接口入队，action 取自 request
     */
    @JvmStatic
    fun enqueueMarketing2(
            request: BaseApiModel,
            mustLogin: Boolean? = false,
            callBack: ApiObserver<Model>
    ) {
        // Same check as enqueueMarketingAction, but the action is read from the request itself, so
        // callers cannot pass an action that differs from the request's.
        if (!BusinessAction.isInWhiteList(request.getAction())) {
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        if (mustLogin == true) {
            AdvertNetClient.getMarketingService(AdRequestService::class.java)
                .loadAdvertActionMustLogin(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callBack)
        } else {
            AdvertNetClient.getMarketingService(AdRequestService::class.java)
                .loadAdvertAction(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callBack)
        }
    }
}
