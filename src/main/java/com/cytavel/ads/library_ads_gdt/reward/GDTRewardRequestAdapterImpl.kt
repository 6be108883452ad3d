/*
 * request checks that the page still lives, starts the GDT module with the slot's app id, and only
 * then builds a result adapter and RewardVideoAD and loads. Every path ends with onRequestEnd:
 * failures through onRequestFailed, success in onLoaded's finally. The listener is kept in a
 * field, so a second request replaces it for any callbacks the first request has still to make.
 */
package com.cytavel.ads.library_ads_gdt.reward

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.qq.e.ads.rewardvideo.RewardVideoAD
import java.lang.ref.WeakReference

/**
 * 优量汇激励视频广告请求适配器: the same shape as the Pangle one (-2002 page gone, -3001 load failed);
 * the loaded ad's events go through [GDTRewardAdResultAdapter].
 */
class GDTRewardRequestAdapterImpl(activity: Activity) : IRewardAdRequestAdapter {

    /**
     * A weak reference, so a closed page is not kept alive by the adapter; if the page is gone,
     * request fails with -2002.
     */
    private val weakActivity = WeakReference(activity)
    private var requestListener: IRewardAdRequestListener<HLRewardAd>? = null

    /**
     * finally makes onRequestEnd run even when onRequestFailed throws; the throw still goes on to
     * the caller.
     */
    private fun onRequestFailed(code: Int, msg: String) {
        try {
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun request(reqInfo: ReqInfo, listener: IRewardAdRequestListener<HLRewardAd>) {
        requestListener = listener
        val activity = weakActivity.get()
        if (activity == null || !activity.isValid()) {
            onRequestFailed(-2002, "activity 已经被销毁")
            return
        }
        // Loading starts only from onSuccess. An init error passes its own code and message to the
        // listener unchanged.
        GDTModule.init(activity.applicationContext, reqInfo.adSlot.appId, object : IInitCallback {
            override fun onSuccess() {
                doLoad(activity, reqInfo)
            }

            override fun onError(code: Int, msg: String) {
                onRequestFailed(code, msg)
            }
        })
    }

    private fun doLoad(activity: Activity, reqInfo: ReqInfo) {
        // The result adapter is made before the RewardVideoAD because the SDK takes it as its
        // listener in the constructor. bind then hands it the ad so that show can play it.
        val resultAdapter = GDTRewardAdResultAdapter(reqInfo)
        val ad = RewardVideoAD(activity, reqInfo.adSlot.slotId, resultAdapter)
        resultAdapter.bind(ad, object : GDTRewardAdResultAdapter.LoadListener {
            override fun onLoaded() {
                try {
                    requestListener?.onRequestSuccess(SuccessResult(reqInfo, HLRewardAd(resultAdapter)))
                } finally {
                    requestListener?.onRequestEnd()
                }
            }

            // A throw from onRewardVideoCached is caught here, so it never reaches the SDK's
            // callback.
            override fun onCached() {
                try {
                    requestListener?.onRewardVideoCached()
                } catch (ignore: Throwable) {
                }
            }

            override fun onFailed(code: Int, msg: String?) {
                // The listener sees -3001, and the SDK's own code and message go into the text.
                // Example: SDK code 5001 with message "x" becomes -3001, "优量汇激励视频加载失败。5001 x".
                onRequestFailed(-3001, "优量汇激励视频加载失败。$code $msg")
            }
        })
        // This starts the load. Results come back through the result adapter's callbacks and then
        // the LoadListener above.
        ad.loadAD()
    }
}
