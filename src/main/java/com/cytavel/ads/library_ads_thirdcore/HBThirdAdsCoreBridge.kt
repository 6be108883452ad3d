/*
 * createRewardAdLoader pairs a page with a partner name. loadAd looks up the ISDKModule registered
 * under that name through HelloRouter, asks it for a reward requester bound to the page, and turns
 * the request listener's calls into IRewardAdLoaderCallback calls. A lookup that throws is treated
 * the same as one that finds nothing.
 */
package com.cytavel.ads.library_ads_thirdcore

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.router.HelloRouter

/**
 * The ads core's way to the third-party platforms: the platform module registered under the
 * creative's partner name ("Pangolin", "TencentGDT") does the request.
 */
object HBThirdAdsCoreBridge {

    /** Loads one reward video per [loadAd]; an unknown platform fails with -1001. */
    class RewardAdLoader internal constructor(private val activity: Activity, private val partner: String) {
        /**
         * Each call builds a new requester and a ReqInfo whose plID is the partner name and whose
         * mediaExtra defaults to the slot's params.
         */
        fun loadAd(slot: HBAdSlot, callback: IRewardAdLoaderCallback) {
            val module = try {
                HelloRouter.getNamedService(ISDKModule::class.java, partner)
            } catch (e: Throwable) {
                null
            }
            if (module == null) {
                callback.onAdFailed(-1001, "$partner 广告平台不存在")
                return
            }
            module.createRewardAdRequester(activity).request(ReqInfo(partner, slot), object : IRewardAdRequestListener<HLRewardAd> {
                override fun onRewardVideoCached() = callback.onRewardVideoCached()

                override fun onRequestSuccess(successResult: SuccessResult<HLRewardAd>) = callback.onAdLoaded(successResult)

                override fun onRequestFailed(code: Int, msg: String) = callback.onAdFailed(code, msg)

                // onRequestEnd is dropped because the callback has no end call, so callers learn
                // that a load ended only from onAdLoaded or onAdFailed.
                override fun onRequestEnd() {}
            })
        }
    }

    /**
     * The loader's constructor is internal, so code outside this module can get a loader only
     * through this function.
     */
    fun createRewardAdLoader(activity: Activity, partner: String): RewardAdLoader = RewardAdLoader(activity, partner)
}
