/*
 * Each request call is one load. The listener gets success or failure and then onRequestEnd, plus
 * onRewardVideoCached once the video is ready to play.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** Asks one platform for a reward video. */
interface IRewardAdRequestAdapter {
    fun request(reqInfo: ReqInfo, listener: IRewardAdRequestListener<HLRewardAd>)
}
