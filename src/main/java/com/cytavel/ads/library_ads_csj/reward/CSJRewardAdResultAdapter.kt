/*
 * Wraps a loaded bytedance rewarded-video ad so the base reward adapter can drive it. show hands
 * the activity straight to the ad. setRewardAdInteractionListener registers the listener with the
 * base class, then bridges the SDK's playback callbacks onto the base class's doOn* hooks. Events
 * the ad raises before this bridge is set are not forwarded.
 */
package com.cytavel.ads.library_ads_csj.reward

import android.app.Activity
import android.os.Bundle

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.ads.library_ads_base.adapter.reward.HBBaseRewardAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * 穿山甲激励视频广告适配器
 *
 */
class CSJRewardAdResultAdapter(reqInfo: ReqInfo, private val ad: TTRewardVideoAd) :
    HBBaseRewardAdResultAdapter(reqInfo) {

    override fun setRewardAdInteractionListener(listener: IRewardAdInteractionListener) {
        // Registers with the base class before wiring the SDK, so the base already has the
        // listener when any hook below is called.
        super.setRewardAdInteractionListener(listener)

        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

            override fun onAdShow() {
                doOnRewardAdShowed()
            }

            override fun onAdVideoBarClick() {
                doOnRewardAdClicked()
            }

            override fun onAdClose() {
                doOnRewardAdClosed()
            }

            // Reward verification, video completion and video errors are received but not
            // forwarded; the reward outcome is reported only through onRewardArrived.
            override fun onRewardVerify(
                rewardVerify: Boolean, rewardAmount: Int, rewardName: String?,
                errorCode: Int, errorMsg: String?
            ) {
            }

            override fun onVideoComplete() {
            }

            override fun onVideoError() {
            }

            override fun onRewardArrived(
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?
            ) {
                // A valid reward is reported as a bare success: isRewardValid true gives
                // doOnRewardArrived(true), with no bundle or error details.
                if (isRewardValid) {
                    // 奖励发放有效-true
                    doOnRewardArrived(true)
                    return
                } else {
                    // A null extraInfo leaves both code and message null, and they are passed on
                    // as null beside an empty Bundle. A bundle without the ErrorCode key yields 0
                    // from getInt.
                    val extraInfoErrorCode = extraInfo?.getInt("ErrorCode")
                    val extraInfoErrorMsg = extraInfo?.getString("ErrorMsg")

                    // 奖励发放无效，透传错误码与错误信息
                    doOnRewardArrived(
                        false,
                        Bundle(),
                        extraInfoErrorCode,
                        extraInfoErrorMsg
                    )
                    return
                }
            }

            override fun onSkippedVideo() {
                doOnSkippedVideo()
            }
        })
    }

    override fun show(activity: Activity) {
        ad.showRewardVideoAd(activity)
    }

}
