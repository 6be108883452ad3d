/*
 * Requests one CSJ banner express ad for a ReqInfo and reports the outcome to an
 * IAdRequestListener. requestDSP stores the listener and checks the weakly held activity. It then
 * initialises CSJModule, and doRequestDSP runs only on init success: it validates the slot size,
 * builds an AdSlot and loads a banner. When ads arrive it releases the previously held banner,
 * binds click, show, render and dislike callbacks, and renders. Success is reported only after a
 * render with a non-null view. Every outcome passes through onRequestFailed or onRequestSuccess,
 * which call onRequestEnd in a finally block.
 */
package com.cytavel.ads.library_ads_csj.banner

import android.app.Activity
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.CSJModule
import com.cytavel.ads.library_ads_csj.bindAdListener
import com.cytavel.ads.library_ads_csj.bindDislike
import java.lang.ref.WeakReference

class CSJBannerRequestAdapterImpl(activity: Activity) : IBannerAdRequestAdapter {

    /**
     * The activity is held weakly, and currentActivity yields null once it has been collected.
     */
    private val weakActivity: WeakReference<Activity> = WeakReference<Activity>(activity)
    private val currentActivity: Activity?
        get() = weakActivity.get()

    private var ttAdNative: TTAdNative? = null
    internal var requestListener: IAdRequestListener<HLNativeAd>? = null
    /**
     * The banner from the last successful render; it is released when a new ad list loads and by
     * release().
     */
    internal var currentCSJBannerAd: CSJBannerAd? = null

    /**
     * 加载或请求失败时调用
     *
     */
    internal fun onRequestFailed(code: Int, msg: String) {
        Log.d("HBAndroidMobileAds", "doRequestDSP 穿山甲 Banner 加载失败 :  $code $msg")
        try {
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    internal fun onRequestSuccess(successResult: SuccessResult<HLNativeAd>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLNativeAd>) {
        // Stored before the activity check so the early failure below reaches this listener. A
        // later call replaces it, so callbacks from an older load then report to the newer
        // listener.
        this.requestListener = listener
        val activity = currentActivity
        if (activity == null || !activity.isValid()) {
            onRequestFailed(-1002, "activity 已经被销毁")
            return
        }

        CSJModule.init(activity.applicationContext, reqInfo.adSlot.appId, object : IInitCallback {
            override fun onSuccess() {
                doRequestDSP(activity, reqInfo)
            }

            override fun onError(code: Int, msg: String) {
                onRequestFailed(code, msg)
            }
        })

    }

    private fun doRequestDSP(activity: Activity, reqInfo: ReqInfo) {

        val width = reqInfo.adSlot.width
        val height = reqInfo.adSlot.height
        // Zero or negative sizes fail with -1003 before the SDK is used; for example, width 320
        // with height 0 fails here.
        if (width <= 0 || height <= 0) {
            onRequestFailed(-1003, "穿山甲加载失败: 宽或高度不能为0，width: $width , height: $height")
            return
        }
        Log.d("HBAndroidMobileAds", "doRequestDSP 穿山甲 banner :  width: $width height: $height")


        val adSlot = AdSlot.Builder()
            .setCodeId(reqInfo.adSlot.slotId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(width, height)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        val ttAdNative = this.ttAdNative ?: TTAdSdk.getAdManager().createAdNative(activity)
        ttAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, msg: String?) {
                onRequestFailed(-1003, "[$width, $height] 穿山甲加载失败: $code $msg")
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (ads == null || ads.size == 0) {
                    onRequestFailed(-1004, "[$width, $height] 穿山甲加载失败: view为空")
                    return
                }

                // The old banner is destroyed as soon as a new list arrives, before the new ad has
                // rendered or succeeded.
                currentCSJBannerAd?.release()
                // Only the first ad is used; setAdCount(1) requests a single one.
                val ttNativeExpressAd = ads[0]

                bindAdListener(ttNativeExpressAd, {
                    requestListener?.onAdClick()
                }, {
                    requestListener?.onAdShown()
                }, { view, msg, code ->
                    ttNativeExpressAd.destroy()
                    onRequestFailed(-1005, "穿山甲渲染失败: $code $msg")
                }, { view, ad ->
                    logd("csj banner onAdRenderSuccess: $view")

                    // A render success without a view counts as a failure, and the ad is
                    // destroyed.
                    if (view == null) {
                        ttNativeExpressAd.destroy()
                        onRequestFailed(
                            -1004,
                            "穿山甲加载失败：" + reqInfo.plID + " 广告被提前释放! "
                        )
                        return@bindAdListener
                    }
                    val adResultAdapter = HBCSJBannerResultAdapter(reqInfo)
                    val hbBannerResultAdapter = CSJBannerAd(ad, adResultAdapter)
                    currentCSJBannerAd = hbBannerResultAdapter
                    onRequestSuccess(SuccessResult(reqInfo, hbBannerResultAdapter))
                })

                bindDislike(ttNativeExpressAd, activity) {
                    requestListener?.onAdClosed()
                }

                // The callbacks are bound before render so that its result is observed.
                ttNativeExpressAd.render()

            }
        })


        // Saved after the load call so the next doRequestDSP reuses this TTAdNative instead of
        // creating another.
        this.ttAdNative = ttAdNative
    }

    override fun onResume() {
    }

    override fun release() {
        // Only destroys the held banner; the listener and the TTAdNative stay set.
        currentCSJBannerAd?.release()
    }
}
