/*
 * Receives the outcome of one ad request, keyed by its ReqInfo. Implementers write the three
 * onRequest* methods and onCacheComplete; the three onAd* defaults only forward to them, so an
 * adapter calling onAdLoadFailed reaches onRequestFailed with the same arguments.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.result.SuccessResult

/** Results of one ad request; the platform adapters report through the onAd* names. */
interface IOnAdRequestListener {
    fun onRequestEnd(reqInfo: ReqInfo)

    fun onRequestSuccess(reqInfo: ReqInfo, successResult: SuccessResult)

    fun onRequestFailed(reqInfo: ReqInfo, sdkType: SDKType, code: Int, message: String?)

    fun onCacheComplete(reqInfo: ReqInfo)

    fun onAdLoadSuccess(reqInfo: ReqInfo, successResult: SuccessResult) = onRequestSuccess(reqInfo, successResult)

    fun onAdLoadFailed(reqInfo: ReqInfo, sdkType: SDKType, code: Int, message: String?) =
        onRequestFailed(reqInfo, sdkType, code, message)

    fun onAdCached(reqInfo: ReqInfo) = onCacheComplete(reqInfo)
}
