/*
 * Requests one express feed ad for a weakly held Activity and reports it to a single
 * IFeedAdRequestListener. requestDSP checks the Activity and initializes GDTModule; on success,
 * doLoad sizes the ad from the slot, creates a NativeExpressAD and asks for one ad. onADLoaded
 * releases any previous ad, wraps the first view in a GDTFeedAd, starts rendering and reports
 * success. Render and user events are forwarded as they arrive, and each failure or success report
 * ends with onRequestEnd.
 */
package com.cytavel.ads.library_ads_gdt.feed

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import java.lang.ref.WeakReference

class GDTFeedRequestAdapterImpl(
    activity: Activity
) : IFeedAdRequestAdapter {

    private val weakActivity = WeakReference(activity)

    private fun getActivity(): Activity? {
        return weakActivity.get()
    }

    private var requestListener: IFeedAdRequestListener<HLFeedNativeAd>? = null
    /**
     * Only the latest loaded ad is kept, so it can be destroyed when a new one arrives or on
     * release.
     */
    private var currentGDTFeedAd: GDTFeedAd? = null

    override fun requestDSP(reqInfo: ReqInfo, listener: IFeedAdRequestListener<HLFeedNativeAd>) {
        // Replaced on each call, so callbacks from an earlier load still in flight go to the
        // newest listener.
        requestListener = listener
        (getActivity())?.let { activity ->
            if (!activity.isValid()) {
                // -2002 covers both an invalid Activity and one already collected.
                onRequestError(-2002, "activity 已经被销毁")
                return@let
            }
            // Loading starts only after init succeeds; init errors keep their own code and
            // message.
            GDTModule.init(activity.applicationContext, reqInfo.adSlot.appId, object : IInitCallback {
                override fun onSuccess() {
                    doLoad(activity, reqInfo)
                }

                override fun onError(code: Int, msg: String) {
                    onRequestError(code, msg)
                }
            })
        } ?: kotlin.run {
            onRequestError(-2002, "activity 已经被销毁")
        }
    }

    private fun doLoad(activity: Activity, reqInfo: ReqInfo) {
        logd("gdt feed doLoad")
        var width = UIUtils.safeToInt(reqInfo.adSlot.width.toString())
        var height = UIUtils.safeToInt(reqInfo.adSlot.height.toString())
        // If either side is zero or negative, both are replaced: width 360 with height 0 becomes
        // FULL_WIDTH and AUTO_HEIGHT, so a valid width is dropped as well.
        if (width <= 0 || height <= 0) {
            // width MATCH_PARENT 不作限制
            width = ADSize.FULL_WIDTH
            height = ADSize.AUTO_HEIGHT
        }

        val expressAD = NativeExpressAD(
            activity,
            ADSize(width, height),
            reqInfo.adSlot.slotId,
            object : NativeExpressAD.NativeExpressADListener {
                override fun onNoAD(error: AdError?) {
                    onRequestError(-2003, "优量汇加载失败: ${error?.errorCode} ${error?.errorMsg}")
                }

                override fun onADLoaded(p0: List<NativeExpressADView?>?) {
                    // A null or empty list is reported as -2004; otherwise only the first view is
                    // used and any others are ignored.
                    if (p0.isNullOrEmpty()) {
                        onRequestError(-2004, "优量汇加载失败: view为空")
                    } else {
                        // The previous ad's view is destroyed before the new ad takes its place.
                        currentGDTFeedAd?.release()
                        val view = p0[0]
                        val adResultAdapter = HBGDTFeedResultAdapter(reqInfo)
                        val gdtFeedAd = GDTFeedAd(view!!, adResultAdapter)
                        currentGDTFeedAd = gdtFeedAd
                        // Rendering starts before success is reported; onRenderSuccess or
                        // onRenderFail arrives later through this listener.
                        gdtFeedAd.render()
                        onRequestSuccess(SuccessResult(reqInfo, gdtFeedAd))
                    }
                }

                override fun onRenderFail(p0: NativeExpressADView?) {
                    // Reported through the same error path, so the listener receives
                    // onRequestFailed followed by onRequestEnd.
                    onRequestError(-2005, "优量汇渲染失败")
                }

                override fun onRenderSuccess(p0: NativeExpressADView?) {
                    requestListener?.onAdRenderSuccess()
                }

                override fun onADExposure(p0: NativeExpressADView?) {
                    // 广告显示
                    requestListener?.onAdShown()
                }

                override fun onADClicked(p0: NativeExpressADView?) {
                    // 广告被点击
                    requestListener?.onAdClick()
                }

                override fun onADClosed(p0: NativeExpressADView?) {
                    requestListener?.onAdClosed()
                }

                override fun onADLeftApplication(p0: NativeExpressADView?) {
                }

            })
        // The video options are applied before loadAD is called.
        expressAD.setVideoOption(getVideoOption())
        // count = 1
        expressAD.loadAD(1)
    }

    /**
     * 视频属性配置
     */
    private fun getVideoOption(): VideoOption {
        // Video ads always autoplay, muted.
        return VideoOption.Builder()
            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
            .setAutoPlayMuted(true)
            .build()
    }


    /**
     * Destroys the view of the last loaded ad, if there is one.
     */
    override fun release() {
        logd("gdt feed release...")
        currentGDTFeedAd?.release()
    }

    override fun onResume() {
    }

    /**
     * The finally block makes onRequestEnd run even if onRequestFailed throws; both calls are
     * skipped when no listener is set.
     */
    private fun onRequestError(code: Int, msg: String) {
        try {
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

}
