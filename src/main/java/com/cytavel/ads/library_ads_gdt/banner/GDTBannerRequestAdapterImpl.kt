/*
 * Requests one banner ad from the ad SDK for a weakly held Activity and reports the outcome to a
 * single IAdRequestListener. requestDSP stores the listener, checks the Activity and initializes
 * GDTModule with the slot's appId. On success it calls doRequestDSP, which destroys any earlier
 * banner, builds a new UnifiedBannerView and loads it. SDK callbacks become listener calls, and
 * each failure or success report ends with onRequestEnd. The banner stays in unifiedBannerView
 * until release or the next request destroys it.
 */
package com.cytavel.ads.library_ads_gdt.banner

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import java.lang.ref.WeakReference

class GDTBannerRequestAdapterImpl(activity: Activity) : IBannerAdRequestAdapter {

    /**
     * Held weakly so this adapter does not keep a finished Activity alive; getActivity returns
     * null once it is collected.
     */
    private val weakActivity = WeakReference(activity)

    /**
     * Replaced on each requestDSP call, so callbacks from a load still in flight go to the newest
     * listener.
     */
    private var requestListener: IAdRequestListener<HLNativeAd>? = null

    private fun getActivity(): Activity? {
        return weakActivity.get()
    }

    override fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLNativeAd>) {
        requestListener = listener
        (getActivity())?.let { context ->
            if (!context.isValid()) {
                // Both the invalid Activity here and the collected one below report -1002, so the
                // code alone does not tell them apart.
                onRequestError(-1002, "activity 已经被销毁")
                return@let
            }
            // The SDK is initialized with the application context before every load; loading
            // starts only from onSuccess, and init errors pass through with their own code and
            // message.
            GDTModule.init(context.applicationContext, reqInfo.adSlot.appId, object : IInitCallback {
                override fun onSuccess() {
                    doRequestDSP(context, reqInfo)
                }

                override fun onError(code: Int, msg: String) {
                    onRequestError(code, msg)
                }
            })
        } ?: run {
            onRequestError(-1002, "activity 已经被销毁")
        }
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

    private fun onRequestSuccess(successResult: SuccessResult<HLNativeAd>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    /**
     * Set only after the view is built; onADReceive reads this field, so a release before the ad
     * arrives ends in error -1004.
     */
    private var unifiedBannerView: UnifiedBannerView? = null

    override fun onResume() {
    }

    /**
     * The field is cleared before destroy, so a receive callback arriving later sees null instead
     * of the destroyed view.
     */
    override fun release() {
        unifiedBannerView?.let {
            unifiedBannerView =  null
            it.destroy()
        }
    }

    private fun doRequestDSP(activity: Activity, reqInfo: ReqInfo) {
        // Destroys the banner from a previous request first, so this adapter holds at most one
        // banner.
        release()
        val banner =
            UnifiedBannerView(activity ,reqInfo.adSlot.slotId, object : UnifiedBannerADListener {
                override fun onADClicked() {
                    requestListener?.onAdClick()
                }

                // Leaving the app is not forwarded to the listener.
                override fun onADLeftApplication() {

                }

                override fun onADClosed() {
                    requestListener?.onAdClosed()
                }

                override fun onNoAD(p0: AdError?) {
                    onRequestError(-1003, "优量汇加载失败: ${p0?.errorCode} ${p0?.errorMsg}")
                }

                // Reads the field rather than the local banner, so success is reported only if the
                // banner was not released in the meantime.
                override fun onADReceive() {
                    unifiedBannerView?.let {
                        val resultAdapter = HBGDTBannerResultAdapter(reqInfo)
                        val ad = GDTBannerAd(it, resultAdapter)
                        onRequestSuccess(SuccessResult(reqInfo, ad))
                    } ?: run {
                        onRequestError(-1004, "${reqInfo.plID} 广告被提前释放! ")
                    }
                }

                override fun onADExposure() {
                    requestListener?.onAdShown()
                }

            })
        unifiedBannerView = banner
        banner.setRefresh(0)
        banner.loadAD()
    }



}
