/*
 * Requests one express feed ad for a slot and reports the outcome to a listener. requestDSP stores
 * the listener and checks that the activity is still held and valid. It then initializes the SDK
 * module, and only when that succeeds does doLoad check the size, build the slot and start the
 * load. The loaded ad gets click, impression, dislike and render callbacks, then is rendered; a
 * successful render wraps it in CSJFeedAd, keeps it as the current ad and delivers it. All
 * failures go through onRequestFailed, and both outcomes finish with onRequestEnd.
 */
package com.cytavel.ads.library_ads_csj.feed

import android.app.Activity
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.CSJModule
import com.cytavel.ads.library_ads_csj.bindAdListener
import com.cytavel.ads.library_ads_csj.bindDislike

import java.lang.ref.WeakReference

class CSJFeedRequestAdapterImpl(
    activity: Activity,
) : IFeedAdRequestAdapter {
    /**
     * Held weakly so a pending request does not keep the activity alive; getActivity returns null
     * once it has been collected.
     */
    private val weakActivity = WeakReference(activity)
    private fun getActivity(): Activity? = weakActivity.get()
    /**
     * Created on the first load and reused by later loads.
     */
    private var ttAdNative: TTAdNative? = null
    /**
     * The last ad that rendered successfully; destroyed when a newer ad loads and on release().
     */
    private var currentCSJFeedAd: CSJFeedAd? = null
    private var requestListener: IFeedAdRequestListener<HLFeedNativeAd>? = null

    /**
     * The finally block makes onRequestEnd fire even if the listener's failure callback throws.
     */
    private fun onRequestFailed(code: Int, msg: String) {
        try {
            Log.d("HBAndroidMobileAds",  "doRequestDSP 穿山甲 feed流 加载失败 : " + " $code $msg")
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    private fun onRequestSuccess(successResult: SuccessResult<HLFeedNativeAd>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun requestDSP(
        reqInfo: ReqInfo,
        listener: IFeedAdRequestListener<HLFeedNativeAd>,
    ) {
        // Each call replaces the stored listener, and every callback reads this field, so results
        // of an earlier pending load reach the newest listener.
        requestListener = listener
        val activity = getActivity()
        if (activity != null && activity.isValid()) {
            CSJModule.init(activity.applicationContext,
                reqInfo.adSlot.appId,
                object : IInitCallback {
                    override fun onSuccess() {
                        doLoad(activity, reqInfo)
                    }

                    override fun onError(code: Int, msg: String) {
                        onRequestFailed(code, msg)
                    }

                })
            return
        }
        // Reached when the activity was collected or is no longer valid; SDK init is skipped.
        onRequestFailed(-2002, "activity 已经被销毁")
    }

    private fun doLoad(activity: Activity, reqInfo: ReqInfo) {
        logd("csj feed doLoad")
        // A zero or negative side fails with -1003 before any SDK call; for example, width 320 and
        // height 0 fail here.
        val width = reqInfo.adSlot.width.toFloat()
        val height = reqInfo.adSlot.height.toFloat()
        if (width <= 0 || height <= 0) {
            onRequestFailed(-1003,
                "穿山甲feed加载失败: 宽或高度不能为0，width: $width , height: $height")
            return
        }

        logd("csj feed width: $width , height: $height")
        Log.d("HBAndroidMobileAds",  "doRequestDSP 穿山甲 feed流 : " + " width: $width height: $height")

        // Asks for exactly one ad whose express view is laid out at the configured width and
        // height.
        val adSlot = AdSlot.Builder()
            .setCodeId(reqInfo.adSlot.slotId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(width, height)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        val mAdNativeTemp =
            ttAdNative ?: TTAdSdk.getAdManager().createAdNative(activity)
        mAdNativeTemp.loadNativeExpressAd(adSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, msg: String?) {
                    onRequestFailed(-2003,
                        "[$width, $height] 穿山甲加载失败: $code ${msg.toString()}")
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // Only the first ad is used; a null or empty list fails with -2004.
                    val view = ads?.getOrNull(0)
                    if (view == null) {
                        onRequestFailed(-2004,
                            "[$width, $height] 穿山甲加载失败: view为空")
                        return
                    }
                    // Destroys the previous ad as soon as a new one loads, although
                    // currentCSJFeedAd is only replaced after the new one renders.
                    currentCSJFeedAd?.release()
                    // Clicks and impressions are forwarded to the listener. A render failure
                    // destroys the ad and fails with -2005. The trailing lambda receives the
                    // rendered view and the ad.
                    bindAdListener(view,
                        onAdClicked = {
                            requestListener?.onAdClick()
                        },
                        onAdImpression = {
                            requestListener?.onAdShown()
                        },
                        onAdRenderFailed = { _, msg, code ->
                            view.destroy()
                            onRequestFailed(-2005,
                                "[$width, $height] 穿山甲渲染失败: $code $msg")
                        }) { view, ad ->
                        logd("csj feed onAdRenderSuccess: $view")
                        // The rendered view is gone when the ad was released before rendering finished
                        if (view == null) {
                            ad.destroy()
                            onRequestFailed(
                                -2004,
                                "[$width, $height] 穿山甲加载失败：${reqInfo.plID} 广告被提前释放! "
                            )
                            return@bindAdListener
                        }
                        // Order on success: store as the current ad, report render success, then
                        // deliver the result, which also ends the request.
                        val resultAdapter = HBCSJFeedResultAdapter(reqInfo)
                        CSJFeedAd(ad, resultAdapter).also {
                            currentCSJFeedAd = it
                        }.also {
                            requestListener?.onAdRenderSuccess()
                        }.let {
                            onRequestSuccess(SuccessResult(reqInfo, it))
                        }
                    }
                    // Dislike closing only notifies the listener; the ad itself is not destroyed
                    // here.
                    bindDislike(view, activity) {
                        requestListener?.onAdClosed()
                    }
                    // Called last so all callbacks are bound before rendering can report.
                    view.render()
                }
            }
        )
        ttAdNative = mAdNativeTemp
    }

    override fun onResume() {

    }

    /**
     * Destroys the last successfully rendered ad, if any; the listener and the cached loader stay
     * as they are.
     */
    override fun release() {
        logd("csj feed release...")
        currentCSJFeedAd?.release()
    }

}
