/*
 * Base class for ad requesters: startRequest logs the request and hands it to the subclass's
 * doRequest, and the default callbacks log each outcome, with success and failure both passing
 * through onRequestEnd.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logError
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.rewardad.loader.result.SuccessResult

abstract class AdRequester : IOnAdRequestListener {

    fun startRequest(reqInfo: ReqInfo) {
        logInfo("DSP 开始请求 >> $reqInfo")
        doRequest(reqInfo)
    }

    override fun onRequestEnd(reqInfo: ReqInfo) {
        logInfo("DSP 请求结束 >> $reqInfo")
    }

    override fun onRequestSuccess(reqInfo: ReqInfo, successResult: SuccessResult) {
        logInfo("DSP 请求成功 >> $reqInfo")
        // Because success and failure both end here, an override of onRequestEnd runs once per
        // reported outcome, unless a subclass overrides these without calling super.
        onRequestEnd(reqInfo)
    }

    override fun onRequestFailed(
        reqInfo: ReqInfo,
        sdkType: SDKType,
        code: Int,
        message: String?,
    ) {
        logError("DSP 请求失败 >> $code : $message $reqInfo")
        onRequestEnd(reqInfo)
    }

    /**
     * Cache completion is only logged and does not trigger onRequestEnd.
     */
    override fun onCacheComplete(reqInfo: ReqInfo) {
        logInfo("DSL 物料缓存完成 >> $reqInfo")
    }

    abstract fun doRequest(reqInfo: ReqInfo)

}
