/*
 * Loads self-rendered feed ads through the SDK for one activity. requestDSP stores the listener,
 * checks the activity and makes sure the SDK is initialized through CSJModule.init; doRequestDSP
 * then builds an AdSlot and calls loadFeedAd. Every outcome goes through onRequestFailed or
 * onRequestSuccess, and both end with onRequestEnd. Each call replaces the listener field, so
 * callbacks from an earlier request still in flight reach the newer listener.
 */
package com.cytavel.ads.library_ads_csj.adv

import android.app.Activity
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.dp2px
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.CSJModule
import java.lang.ref.WeakReference

class CSJAdvAdRequestAdapter(activity: Activity) : IAdvAdRequestAdapter {

    private var ttAdNative: TTAdNative? = null
    /**
     * Held weakly so the adapter does not keep a finished activity alive; the getter below may
     * return null.
     */
    private val weakActivity = WeakReference(activity)
    private var requestListener: IAdRequestListener<List<HLAdvNativeAd>>? = null

    private val activity: Activity?
        get() = weakActivity.get()

    override fun release() {
        // nothing
    }

    override fun onResume() {
        // nothing
    }

    private fun onRequestFailed(code: Int, msg: String) {
        Log.d("HBAndroidMobileAds", "doRequestDSP 穿山甲 自渲染 加载失败 :  $code $msg")
        // The finally block makes onRequestEnd run even if the listener's failure handler throws;
        // the exception still propagates.
        try {
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    private fun onRequestSuccess(successResult: SuccessResult<List<HLAdvNativeAd>>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<List<HLAdvNativeAd>>) {
        this.requestListener = listener
        val activity = activity
        // Fails with -1002 when the activity has been collected or isValid reports it unusable.
        if (activity == null || !activity.isValid()) {
            onRequestFailed(-1002, "activity 已经被销毁")
            return
        }
        // Uses the slot's appId. If the SDK is already initialized, onSuccess runs synchronously
        // and loading starts at once.
        CSJModule.init(
            activity.applicationContext,
            reqInfo.adSlot.appId,
            object : IInitCallback {
                override fun onSuccess() {
                    doRequestDSP(activity, reqInfo)
                }

                override fun onError(code: Int, msg: String) {
                    onRequestFailed(code, msg)
                }
            })
    }

    private fun doRequestDSP(activity: Activity, reqInfo: ReqInfo) {
        val codeId = reqInfo.adSlot.slotId
        val width = reqInfo.adSlot.width
        val height = reqInfo.adSlot.height
        val slot: AdSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .apply {
                // The image size is set only when both sides are positive. For example, 300 by 150
                // dp is converted through dp2px and truncated by toInt, while a width of 320 with
                // a height of 0 leaves the size to the SDK.
                if (width > 0F && height > 0F) {
                    setImageAcceptedSize(
                        width.dp2px.toInt(),
                        height.dp2px.toInt()
                    )
                }
            }
            .build()
        Log.d("HBAndroidMobileAds", "doRequestDSP 穿山甲 自渲染:  width: $width height: $height")
        // Creates the TTAdNative on the first load and reuses it on later requests from this
        // adapter.
        val adNativeLoader = ttAdNative ?: TTAdSdk.getAdManager().createAdNative(activity)
        adNativeLoader.let {
            ttAdNative = it
            it.loadFeedAd(slot, object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String) {
                    // SDK errors are wrapped as -1003, with the requested size and the SDK's own
                    // code in the message.
                    onRequestFailed(-1003, "[$width, $height] 穿山甲加载失败: $code $message")
                }

                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    // A null or empty list is treated as a failure, not as an empty success.
                    if (ads.isNullOrEmpty()) {
                        onRequestFailed(-1003, "[$width, $height] 优量汇加载失败: 数据返回为空")
                        return
                    }
                    // Each TTFeedAd gets its own result adapter and a CSJAdvAd bound to the
                    // activity.
                    onRequestSuccess(SuccessResult(reqInfo, ads.map { ttFeedAd ->
                        CSJAdvAd(
                            activity,
                            CSJAdvAdResultAdapter(ttFeedAd, reqInfo)
                        )
                    }))
                }
            })
        }
    }
}
