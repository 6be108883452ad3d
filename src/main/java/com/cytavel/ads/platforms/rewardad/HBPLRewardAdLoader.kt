/*
 * Loads a third-party rewarded video ad for one creative, shows it later, and turns the vendor's
 * load and interaction callbacks into calls on a single loader listener. loadRewardAd checks the
 * creative's partner, app id and slot id, then asks HBThirdAdsCoreBridge for a partner-specific
 * loader. On success it keeps the ad and attaches an interaction listener that reports shows and
 * clicks through the tracker. Call bindTracker before loading if reports are wanted, and call show
 * only after onRewardAdLoaded has fired.
 */
package com.cytavel.ads.platforms.rewardad

import android.app.Activity
import android.os.Bundle
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils

/**
 * 激励视频广告
 */
class HBPLRewardAdLoader(private val activity: Activity) {

    /**
     * Replaced on every loadRewardAd call, so callbacks from an earlier load that arrive late go
     * to the newest listener.
     */
    private var listener: IHBPLRewardAdLoaderListener? = null

    private var tracker: ITracker? = null
    /**
     * Set only when a load succeeds, so a later failed load leaves the previous ad in place; show
     * does nothing while this is null.
     */
    private var currentRewardAd: HLRewardAd?= null

    fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    // region listener
    // 加载失败
    private fun onLoadFailed(creativeBean: HBAdCreativeBean, code: Int, message: String) {
        // Each forwarder swallows any Throwable the listener throws, so a faulty listener cannot
        // propagate an exception back into the third-party callback.
        try {
            listener?.onRewardAdLoadFailed(creativeBean, code, message)
        } catch (ignore: Throwable) {
        }
    }

    private fun onLoadSuccess(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdLoaded(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onLoadRewardVideoCached(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdVideoCached(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdShowed(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdShowed(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdClicked(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdClicked(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdClosed(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdClosed(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdRewardArrived(
        creativeBean: HBAdCreativeBean,
        isRewardValid: Boolean,
        extra: Bundle
    ) {
        try {
            listener?.onRewardAdRewardArrived(creativeBean, isRewardValid, extra)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdSkippedVideo(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdSkippedVideo(creativeBean)
        } catch (ignore: Throwable) {
        }
    }
    // endregion

    fun loadRewardAd(
        adSourcesBean: HBAdSourcesBean,
        creativeBean: HBAdCreativeBean,
        listener: IHBPLRewardAdLoaderListener
    ) {
        this.listener = listener

        val thirdPartner = creativeBean.thirdPartner
        // Validation failures use code 18 and return before any third-party loader is created.
        if (thirdPartner.isNullOrEmpty()) {
            onLoadFailed(
                creativeBean,
                18,
                "数据异常 creative.thirdPartner 是空"
            )
            return
        }

        val thirdAppId = creativeBean._outAdPlInfo?.findSlotAppId()
        val slotId = creativeBean._outAdPlInfo?.findSlotAdId()

        // Both ids come from the creative's placement info, so a missing placement info makes both
        // null and fails here.
        if (thirdAppId.isNullOrEmpty() || slotId.isNullOrEmpty()) {
            onLoadFailed(
                creativeBean,
                18,
                "数据异常 appId / adSlotId 不能是空"
            )
            return
        }
        // Media extras from the ad source's business data become the slot parameters and may be
        // null.
        val extra: Map<String?, Any?>? = adSourcesBean._businessExtra?.mediaExtra

        val loader = HBThirdAdsCoreBridge.createRewardAdLoader(activity, thirdPartner)
        val slot = HBAdSlot.Builder().setParams(extra).build(slotId)
        loader.loadAd(slot, object : IRewardAdLoaderCallback {
            override fun onAdLoaded(successResult: SuccessResult<HLRewardAd>) {
                // The interaction listener is attached before the ad is stored and the success
                // callback fires, so a show triggered from onRewardAdLoaded already reports its
                // events.
                successResult.ads.rewardAdInteractionListener =
                    OnRewardAdInteractionListenerImpl(adSourcesBean, creativeBean)
                this@HBPLRewardAdLoader.currentRewardAd = successResult.ads
                onLoadSuccess(creativeBean)
            }

            override fun onAdFailed(code: Int, msg: String) {
                onLoadFailed(creativeBean, code, msg)
            }

            override fun onRewardVideoCached() {
                onLoadRewardVideoCached(creativeBean)
            }
        })
    }

    fun show(activity: Activity) {
        // Returns silently for an invalid context, and checks the activity passed to show rather
        // than the one given to the constructor.
        if (!AppUtils.contextIsValid(activity)) {
            return
        }
        currentRewardAd?.show(activity)
    }

    inner class OnRewardAdInteractionListenerImpl(
        private val adSourcesBean: HBAdSourcesBean,
        private val creativeBean: HBAdCreativeBean
    ) :
        IRewardAdInteractionListener {
        override fun onAdClick() {
            // Clicks and shows are reported with reportOnce and isRealTime both false and the
            // creative's third-party tracking params as business info, before the listener is
            // notified.
            tracker?.reportClick(creativeBean, ExtendParams().apply {
                reportOnce = false
                isRealTime = false
                busInfo = creativeBean.thirdTrackParam()
            })
            onRewardAdClicked(creativeBean)
        }

        override fun onAdShow() {
            tracker?.reportShow(creativeBean, ExtendParams().apply {
                reportOnce = false
                isRealTime = false
                busInfo = creativeBean.thirdTrackParam()
            })
            onRewardAdShowed(creativeBean)
        }

        /**
         * Close and reward events are only forwarded to the listener and are not sent to the
         * tracker.
         */
        override fun onAdClose() {
            onRewardAdClosed(creativeBean)
        }

        override fun onRewardArrived(isRewardValid: Boolean, extra: Bundle) {
            onRewardAdRewardArrived(creativeBean, isRewardValid, extra)
        }

        override fun onSkippedVideo() {
            // 上报跳过视频事件
            val param = creativeBean.thirdTrackParam()
            // Adds the ad source's impression id to the creative's tracking params for the skip
            // event, or an empty string when the id is null.
            param["imp_id"] = adSourcesBean.impid ?: ""
            // No report is sent when the ads config has no report implementation, but the listener
            // is still notified.
            AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(
                "app_home_new",
                "market_others_admaster_skip",
                param
            )
            onRewardAdSkippedVideo(creativeBean)
        }
    }
}
