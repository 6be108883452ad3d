/*
 * Sits between the GDT SDK's RewardVideoADListener callbacks and two receivers: the request-side
 * LoadListener that bind sets, and the play listener held by the base class. Three flags track
 * progress. loaded and shown decide where an error goes, and rewarded decides whether a close also
 * counts as a skip.
 */
package com.cytavel.ads.library_ads_gdt.reward

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.reward.HBBaseRewardAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

/**
 * 优量汇激励视频广告适配器: load results go to the request's [LoadListener] until the ad is loaded,
 * play events to the code's listener; a close before the reward counts as a skip.
 */
class GDTRewardAdResultAdapter(reqInfo: ReqInfo) : HBBaseRewardAdResultAdapter(reqInfo), RewardVideoADListener {

    interface LoadListener {
        fun onLoaded()

        fun onCached()

        fun onFailed(code: Int, msg: String?)
    }

    /**
     * Stays null until bind runs, so show does nothing before then.
     */
    private var ad: RewardVideoAD? = null
    private var loadListener: LoadListener? = null
    private var shown = false
    private var loaded = false
    private var rewarded = false

    fun bind(ad: RewardVideoAD, loadListener: LoadListener) {
        this.ad = ad
        this.loadListener = loadListener
    }

    override fun show(activity: Activity) {
        ad?.showAD(activity)
    }

    override fun onADLoad() {
        loaded = true
        loadListener?.onLoaded()
    }

    override fun onVideoCached() {
        loadListener?.onCached()
    }

    override fun onADShow() {
        shown = true
        doOnRewardAdShowed()
    }

    override fun onADExpose() {
    }

    override fun onReward(extra: MutableMap<String, Any>?) {
        rewarded = true
        doOnRewardArrived(true)
    }

    override fun onADClick() {
        doOnRewardAdClicked()
    }

    override fun onVideoComplete() {
    }

    override fun onADClose() {
        // Example: a close after onReward sends only onAdClose, while a close before any reward
        // sends onSkippedVideo and then onAdClose.
        if (!rewarded) doOnSkippedVideo()
        doOnRewardAdClosed()
    }

    override fun onError(error: AdError?) {
        // Once the ad has loaded or shown, an error reaches the play listener as an invalid
        // reward, carrying the SDK's code and message. Before that it fails the load instead, with
        // -1 when the SDK gives no error object.
        if (shown || loaded) {
            doOnRewardArrived(false, errorCode = error?.errorCode, errorMsg = error?.errorMsg)
        } else {
            loadListener?.onFailed(error?.errorCode ?: -1, error?.errorMsg)
        }
    }
}
