/*
 * Sends shopping actions to the Baichuan SDK through BCManager and to the mall backend. startAuth
 * runs Taobao authorization, then bindUserAccount registers the token with the data service, and
 * only when that returns error code 0 does openTBByUrl open the product. jumpJDDuoDuoByUrl first
 * asks the backend for a promote URL through fetchPromoteUrl, then passes it to
 * BCManager.jumpByUrl. The network helpers run in GlobalScope coroutines on the default
 * dispatcher, so their callbacks arrive off the main thread. The one piece of shared state is
 * petMallDataService, which is resolved once.
 */
package com.pet.mall.baichuang

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.alibcprotocol.param.AlibcDegradeType
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.alibaba.alibcprotocol.param.OpenType
import com.cytavel.magiccube.utils.isValidString
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.mall.PetMallWebActivity
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.PetMallAuthUrlRequest
import com.pet.mall.request.PetMallPromoteUrlRequest
import com.pet.mall.service.IPetMallDataService
import com.pet.mall.service.MallServiceInit
import com.pet.mall.service.model.PetAuthUrlResponse
import com.pet.mall.taobao.TaoBaoCallback
import com.pet.mall.taobao.TaoBaoCodeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object PetMallProductNavi {
    /**
     * Resolved once when the object first loads. If it is null, bindUserAccount and checkAuth do
     * nothing, and their callbacks never fire.
     */
    @JvmStatic
    val petMallDataService: IPetMallDataService? = MallServiceInit.getMallService()

    /**
     * Does nothing when clickUrl fails isValidString or activity is null. id is passed as the
     * AlibcTaokeParams constructor argument.
     */
    fun openTBByUrl(activity: Activity?, clickUrl: String, id: String) {
        if (clickUrl.isValidString() && activity != null) {
            BCManager.openTBByUrl(activity, clickUrl, getShowParams(), AlibcTaokeParams(id), null) { result ->
                Logger.debugWithTag("pet", "open product result = $result")
            }
        }
    }

    /**
     * A new object is built on each call. It asks for a native open with the taobao client and
     * falls back to H5 when a native open cannot happen.
     */
    private fun getShowParams(): AlibcShowParams {
        val alibcShowParams = AlibcShowParams()
        alibcShowParams.backUrl = "alipay://"
        alibcShowParams.openType = OpenType.Native
        alibcShowParams.clientType = "taobao"
        alibcShowParams.degradeType = AlibcDegradeType.H5
        return alibcShowParams
    }

    /**
     * A null origin returns before any request is made. An empty itemId makes fetchPromoteUrl call
     * back null at once, so no jump happens.
     */
    fun jumpJDDuoDuoByUrl(activity: Activity, origin: Int?, itemId: String) {
        if (origin == null) {
             return
        }
        // The lambda runs on the coroutine's background thread, and a null url skips the jump.
        fetchPromoteUrl(origin, itemId) { url ->
            if (url != null) {
                //服务端接口返回
                val extData = JSONObject()
                // extData holds the resolved url and origin together for BCManager.
                extData.put("url", url)
                extData.put("origin", origin)
                BCManager.jumpByUrl(activity, origin, url, extData, object : TaoBaoCallback {
                    override fun onSuccess() {
                        val result = com.alibaba.fastjson.JSONObject()
                        result.put("success", true)
                        result.put("msg", "跳转成功")
                    }

                    override fun onError(
                        errorCodeType: TaoBaoCodeType,
                        msg: String,
                        serviceCode: Int?
                    ) {
                        val result = com.alibaba.fastjson.JSONObject()
                        result.put("success", false)
                        result.put("msg", msg)
                        result.put("errorCode", errorCodeType.code)
                        // A non-null serviceCode marks a backend failure. In that case the fixed
                        // text replaces msg, and the original message moves to serviceMsg.
                        if (serviceCode != null) {
                            result.put("serviceCode", serviceCode)
                            result.put("msg", "服务接口错误")
                            result.put("serviceMsg", msg)
                        }
                    }
                })
            }
        }
    }

    /**
     * 根据来源获取授权地址
     */
    fun fetchAuthUrlByOrigin(activity: Activity, origin: Int, callBack: (String?) -> Unit) {
        // A missing preference file or key gives an empty string, which is still sent as userId.
        val myUserid = SPHandle.getNamed(activity, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
        if (myUserid != null) {
            GlobalScope.launch {
                val mineService = MallNetClient.fetchMineService()
                val req = PetMallAuthUrlRequest().apply {
                    this.origin = origin
                    this.userId = myUserid
                }
                // Suspends until the HTTP response arrives. The callback below therefore runs on
                // the default dispatcher thread.
                val response = mineService.requestMallAuthUrl(req).awaitHiResponse()
                // When the response is not a success, callBack receives null.
                if (response.isSuccess()) {
                    Log.d("pet", "$origin auth url = ${response.data?.url?.replace("http","")}")
                    // The callback receives the URL first. The web page is then started with the
                    // same URL from this background coroutine.
                    if (response.data?.url.isValidString()) {
                        callBack.invoke((response.data as PetAuthUrlResponse).url)
                        PetMallWebActivity.start(activity, origin, response.data?.url ?: "", null)
                    } else {
                        callBack.invoke(null)
                    }
                } else {
                    callBack.invoke(null)
                }
            }
        }
    }

    /**
     * 获取跳转地址
     */
    private fun fetchPromoteUrl(originParams: Int, itemIdParams: String, callBack: (String?) -> Unit) {
        // An empty itemId skips the request, and the callback runs synchronously on the caller's
        // thread.
        if (!TextUtils.isEmpty(itemIdParams)) {
            GlobalScope.launch {
                val mineService = MallNetClient.fetchMineService()
                val req = PetMallPromoteUrlRequest().apply {
                    this.origin = originParams
                    // promoteType is always sent as 0, whatever the caller passes.
                    this.promoteType = 0
                    this.itemId = itemIdParams
                }
                val response = mineService.requestMallPromoteUrl(req).awaitHiResponse()
                if (response.isSuccess()) {
                    callBack.invoke(response.data?.url)
                } else {
                    callBack.invoke(null)
                }
            }
        } else {
            callBack.invoke(null)
        }
    }

    /**
     * 启动淘宝授权入口
     */
    fun startAuth(activity: Activity?, clickUrl: String, id: String) {
        // A null activity means authorization never starts. Failures reaching onError are dropped,
        // so the product is not opened.
        if (activity != null) {
            BCManager.authTaobao(activity = activity, callBack = object : BCAuthCallback {
                override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                    activity?.let {
                        bindUserAccount(it, clickUrl, id, accessToken)
                    }
                }

                override fun onError(msg: String) {
                }
            })
        }
    }

    /**
     * 绑定用户账号
     */
    private fun bindUserAccount(activity: Activity?, clickUrl: String, id: String, accessToken: String) {
        // The token is bound with type 1. An errorCode of 0 is the only value that leads to
        // opening the product, and any other value shows errorMsg.
        petMallDataService?.bindMallUserAccount(accessToken, 1) { mallInfo, errorCode, errorMsg ->
            if (errorCode == 0) {
                activity?.let {
                    openTBByUrl(it, clickUrl, id)
                }
            } else {
                // Dispatchers.Main makes sure the Toast is shown on the main thread, whichever
                // thread delivered the bind callback.
                GlobalScope.launch(Dispatchers.Main) {
                    activity?.let {
                        Toast.makeText(it, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }



    /**
     * 主动判断是否授权
     */
    fun checkAuth(origin: Int, callback: ((Boolean) -> Unit)) {
        // Only mallBindInfo.isBind is read. If the bind info is null, the result is false, and the
        // type, error code and message are ignored.
        petMallDataService?.checkMallStatus(origin) { type, mallBindInfo, reqErrorCode, errorMsg ->
            callback.invoke(mallBindInfo?.isBind ?: false)
        }
    }

}
