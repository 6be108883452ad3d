/*
 * HBThirdAdsCoreBridge's loader maps a request's success, failure and video-cached events onto
 * these three calls. onRequestEnd has no counterpart here.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** How loading a reward video went. */
interface IRewardAdLoaderCallback {
    fun onAdLoaded(successResult: SuccessResult<HLRewardAd>)

    fun onAdFailed(code: Int, msg: String)

    fun onRewardVideoCached()
}
