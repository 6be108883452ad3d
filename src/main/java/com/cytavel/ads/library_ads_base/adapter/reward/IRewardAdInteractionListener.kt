package com.cytavel.ads.library_ads_base.adapter.reward

import android.os.Bundle

/** What a playing reward video does. */
interface IRewardAdInteractionListener {
    fun onAdShow()

    fun onAdClick()

    fun onAdClose()

    /** [extra] holds "ErrorCode" / "ErrorMsg" when the reward is not valid and the platform said why. */
    fun onRewardArrived(isRewardValid: Boolean, extra: Bundle)

    fun onSkippedVideo()
}
