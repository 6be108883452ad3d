package com.cytavel.ads.platforms.rewardad

import android.os.Bundle
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** What a platform's reward video for a creative does: loaded (or not), cached, shown, clicked, rewarded, skipped, closed. */
interface IHBPLRewardAdLoaderListener {
    fun onRewardAdLoaded(creativeBean: HBAdCreativeBean)

    fun onRewardAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)

    fun onRewardAdVideoCached(creativeBean: HBAdCreativeBean)

    fun onRewardAdShowed(creativeBean: HBAdCreativeBean)

    fun onRewardAdClicked(creativeBean: HBAdCreativeBean)

    fun onRewardAdClosed(creativeBean: HBAdCreativeBean)

    fun onRewardAdRewardArrived(creativeBean: HBAdCreativeBean, isRewardValid: Boolean, extra: Bundle)

    fun onRewardAdSkippedVideo(creativeBean: HBAdCreativeBean)
}
