/*
 * Opens the Taobao app from this app, either from a code or from a link, checking the mall account
 * binding first when the request asks for it. The request is a JSONObject, and it is read into
 * show, taoke, business and tracking parameter objects for BCManager. When "auth" is on, the steps
 * run in this order: check the binding status, log in and bind if the account is not bound, then
 * jump. Every outcome reaches the caller's callback exactly once, as onSuccess or as onError with
 * a TaoBaoCodeType. Failures from the backend also carry the service's code.
 */
package com.pet.mall.taobao

import android.app.Activity
import com.alibaba.alibcprotocol.param.AlibcBizParams
import com.alibaba.alibcprotocol.param.AlibcDegradeType
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.alibaba.alibcprotocol.param.OpenType
import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.service.MallServiceInit
import com.pet.mall.service.model.MallBindInfo
import org.json.JSONObject

object TaoBaoService {

    /**
     * 获取绑定信息
     */
    @JvmStatic
    fun bindInfo(callBack: TaoBaoBindInfoCallback) {
        // The result is reported as success only when the service reports SUCCESS and also returns
        // a non-null bindInfo. A SUCCESS with null data falls through to BACKEND_ERROR.
        MallServiceInit.mallService.checkMallStatus(
            1
        ) { type, bindInfo, code, msg ->
            if (type == PetServiceResult.SUCCESS && bindInfo != null) {
                callBack.onSuccess(bindInfo)
            } else {
                // A null message from the service is replaced with a fixed fallback text, so the
                // callback always gets a non-null message.
                callBack.onError(
                    TaoBaoCodeType.BACKEND_ERROR,
                    msg ?: "后端接口错误",
                    serviceCode = code

                )
            }
        }
    }

    /**
     * 触发登录，登录成功后绑定淘宝
     */
    @JvmStatic
    fun loginAndBindTaobao(activity: Activity, callBack: TaoBaoCallback) {
        // Authorization runs first, and a failure there is reported as AUTH_ERROR before any
        // backend call is made.
        BCManager.authTaobao(activity, object : BCAuthCallback {
            override fun onError(msg: String) {
                callBack.onError(TaoBaoCodeType.AUTH_ERROR, msg)
            }

            // Only accessToken is sent to the backend. The openId and expireTime values are not
            // used here.
            override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                MallServiceInit.mallService.bindMallUserAccount(
                    accessToken,
                    1
                ) { type, code, msg ->
                    if (type == PetServiceResult.SUCCESS) {
                        callBack.onSuccess()
                    } else {
                        callBack.onError(
                            TaoBaoCodeType.BACKEND_ERROR,
                            msg ?: "后端接口错误",
                            serviceCode = code
                        )
                    }
                }
            }

        })
    }

    /**
     * 根据口令跳转唤起淘宝
     */
    @JvmStatic
    fun jumpToTBByCode(
        activity: Activity,
        code: String,
        json: JSONObject,
        callBack: TaoBaoCallback
    ) {
        // An empty code stops the call right away with PARAM_ERROR, so neither BCManager nor the
        // backend is reached.
        if (code.isEmpty()) {
            callBack.onError(TaoBaoCodeType.PARAM_ERROR, "参数错误，code不能为空")
            return
        }
        // The parameters are parsed before the checks below, because the checks read fields from
        // the parsed objects.
        val bizParams = getBizParams(json)
        val showParams = getShowParams(json)
        val taokeParams = getTaokeParams(json)
        val trackParams = getTrackParams(json)

        // At least one of id, sellerId or shopId must be non-empty. For example,
        // {"bizParams":{"shopId":"7"}} passes this check.
        if (bizParams.id.isEmpty() && bizParams.sellerId.isEmpty() && bizParams.shopId.isEmpty()) {
            callBack.onError(TaoBaoCodeType.PARAM_ERROR, "参数错误，bizParams 不能为空")
            return
        }
        // The pid is required. getTaokeParams sets it to "" when taokeParams is present but has no
        // pid, and that case is rejected here.
        if (taokeParams.pid.isEmpty()) {
            callBack.onError(TaoBaoCodeType.PARAM_ERROR, "参数错误，taokeParams pid不能为空")
            return
        }

        // The jump is wrapped in a lambda so that each auth branch below can start it only after
        // its own checks have passed.
        val jumpFun: () -> Unit = {
            BCManager.openTBByCode(
                activity,
                code,
                bizParams,
                showParams,
                taokeParams,
                trackParams
            ) { result ->
                if (result) {
                    callBack.onSuccess()
                } else {
                    callBack.onError(TaoBaoCodeType.JUMP_ERROR, "跳转失败")
                }
            }
        }

        // "auth" is true when the key is missing, so the binding check runs unless the caller
        // sends "auth": false.
        if (json.optBoolean("auth", true)) {
            bindInfo(object : TaoBaoBindInfoCallback {
                override fun onSuccess(mallBindInfo: MallBindInfo) {
                    if (mallBindInfo.isBind) {
                        jumpFun.invoke()
                    } else {
                        // When the account is not bound, the user is sent through login and
                        // binding, and the jump runs only if that succeeds.
                        loginAndBindTaobao(activity, object : TaoBaoCallback {
                            override fun onSuccess() {
                                jumpFun.invoke()
                            }

                            override fun onError(
                                errorCodeType: TaoBaoCodeType,
                                msg: String,
                                serviceCode: Int?
                            ) {
                                // Errors from login or binding are passed on unchanged, with their
                                // own type and service code.
                                callBack.onError(errorCodeType, msg, serviceCode)
                            }

                        })
                    }
                }

                override fun onError(
                    errorCodeType: TaoBaoCodeType,
                    msg: String,
                    serviceCode: Int?
                ) {
                    // When the binding status cannot be read, the jump is never tried.
                    callBack.onError(errorCodeType, msg, serviceCode)
                }
            })
        } else {
            // With "auth": false, BCManager is called directly and no backend request is made.
            jumpFun.invoke()
        }
    }

    /**
     * 根据链接跳转唤起淘宝
     */
    @JvmStatic
    fun jumpToTBByUrl(
        activity: Activity,
        url: String,
        json: JSONObject,
        callBack: TaoBaoCallback
    ) {
        // Only the url is checked here. There is no business-field check and no pid check, unlike
        // jumpToTBByCode.
        if (url.isEmpty()) {
            callBack.onError(TaoBaoCodeType.PARAM_ERROR, "参数错误，url不能为空")
            return
        }
        // Business parameters are not parsed or sent on the link path.
        val showParams = getShowParams(json)
        val taokeParams = getTaokeParams(json)
        val trackParams = getTrackParams(json)
        val jumpFun: () -> Unit = {
            BCManager.openTBByUrl(
                activity,
                url,
                showParams,
                taokeParams,
                trackParams
            ) { result ->
                if (result) {
                    callBack.onSuccess()
                } else {
                    callBack.onError(TaoBaoCodeType.JUMP_ERROR, "跳转失败")
                }
            }
        }
        // The auth flow here matches the one in jumpToTBByCode, with the same default of true and
        // the same order of steps.
        if (json.optBoolean("auth", true)) {
            bindInfo(object : TaoBaoBindInfoCallback {
                override fun onSuccess(mallBindInfo: MallBindInfo) {
                    if (mallBindInfo.isBind) {
                        jumpFun.invoke()
                    } else {
                        loginAndBindTaobao(activity, object : TaoBaoCallback {
                            override fun onSuccess() {
                                jumpFun.invoke()
                            }

                            override fun onError(
                                errorCodeType: TaoBaoCodeType,
                                msg: String,
                                serviceCode: Int?
                            ) {
                                callBack.onError(errorCodeType, msg, serviceCode)
                            }

                        })
                    }
                }

                override fun onError(
                    errorCodeType: TaoBaoCodeType,
                    msg: String,
                    serviceCode: Int?
                ) {
                    callBack.onError(errorCodeType, msg, serviceCode)
                }
            })
        } else {
            jumpFun.invoke()
        }
    }


    // 获取埋点信息
    private fun getTrackParams(json: JSONObject): Map<String, String> {
        // If trackParams is missing or is not an object, the result is an empty map.
        val trackParams = mutableMapOf<String, String>()
        val trackParamsJson = json.optJSONObject("trackParams")
        // Each value is stored as its string form, so a number such as 5 is stored as "5".
        trackParamsJson?.keys()?.forEach { key ->
            trackParams[key] = trackParamsJson.optString(key)
        }
        return trackParams

    }

    // 获取淘客信息
    private fun getTaokeParams(json: JSONObject): AlibcTaokeParams {
        // The fields start as empty strings. Each optString below returns "" when its key is
        // missing, so a present taokeParams object resets absent fields to "".
        val taokeParams = AlibcTaokeParams("", "", "")
        val taokeParamsJson = json.optJSONObject("taokeParams")
        taokeParamsJson?.optString("pid")?.let {
            taokeParams.pid = it
        }

        taokeParamsJson?.optString("unionId")?.let {
            taokeParams.unionId = it
        }

        taokeParamsJson?.optString("subPid")?.let {
            taokeParams.subPid = it
        }

        taokeParamsJson?.optString("relationId")?.let {
            taokeParams.relationId = it
        }

        taokeParamsJson?.optString("materialSourceUrl")?.let {
            taokeParams.materialSourceUrl = it
        }

        // extParams is always set, to an empty map when there is nothing to copy.
        val extParams = taokeParamsJson?.optJSONObject("extParams")
        val extParamsMap = mutableMapOf<String, String>()
        extParams?.keys()?.forEach { key ->
            extParamsMap[key] = extParams.optString(key)
        }
        taokeParams.extParams = extParamsMap
        return taokeParams
    }

    // 获取业务信息
    private fun getBizParams(json: JSONObject): AlibcBizParams {
        // The fields are overwritten only when a bizParams object exists. Otherwise the values
        // from the AlibcBizParams constructor stay in place.
        val bizParams = AlibcBizParams()
        val bizParamsJson = json.optJSONObject("bizParams")
        bizParamsJson?.optString("id")?.let {
            bizParams.id = it
        }

        bizParamsJson?.optString("sellerId")?.let {
            bizParams.sellerId = it
        }

        bizParamsJson?.optString("shopId")?.let {
            bizParams.shopId = it
        }

        // Nested extParams values are turned into strings in the same way as the tracking map.
        val extParams = bizParamsJson?.optJSONObject("extParams")
        val extParamsMap = mutableMapOf<String, String>()
        extParams?.keys()?.forEach { key ->
            extParamsMap[key] = extParams.optString(key)
        }
        bizParams.extParams = extParamsMap
        return bizParams

    }


    // 获取渲染信息
    private fun getShowParams(json: JSONObject): AlibcShowParams {
        val showParams = AlibcShowParams()
        val showParamsJson = json.optJSONObject("showParams")
        // The defaults are set before the overrides, so a missing showParams object keeps all four
        // of these values.
        showParams.backUrl = "alipay://"
        showParams.openType = OpenType.Native
        showParams.clientType = "taobao"
        showParams.degradeType = AlibcDegradeType.H5
        // Because the fallback is null, a missing key leaves the default in place instead of
        // setting it to "".
        showParamsJson?.optString("backUrl", null)?.let {
            showParams.backUrl = it
        }
        showParamsJson?.optString("clientType", null)?.let {
            showParams.clientType = it
        }
        // Any value other than exactly "Native" selects Auto. For example, "native" in lowercase
        // gives Auto.
        showParamsJson?.optString("openType", null)?.let {
            showParams.openType = if (it == "Native") OpenType.Native else OpenType.Auto
        }
        // There is no null fallback here, so a present showParams object without degradeUrl sets
        // it to "".
        showParamsJson?.optString("degradeUrl")?.let {
            showParams.degradeUrl = it
        }
        // "Download" and "H5" map to their own types. Any other string, including "", turns
        // degrading off with NONE.
        showParamsJson?.optString("degradeType", null)?.let {
            showParams.degradeType = when (it) {
                "Download" -> AlibcDegradeType.Download
                "H5" -> AlibcDegradeType.H5
                else -> AlibcDegradeType.NONE
            }
        }
        // Like degradeUrl, title becomes "" when showParams is present but title is missing.
        showParamsJson?.optString("title")?.let {
            showParams.title = it
        }
        return showParams
    }
}
