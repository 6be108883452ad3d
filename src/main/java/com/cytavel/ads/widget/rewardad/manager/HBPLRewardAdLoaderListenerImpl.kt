/*
 * Relays callbacks from a platform reward-ad loader to two places: the listener of the reward ad
 * view, and the load session found for this ad source. The session is looked up once, when the
 * object is built. The view is held weakly, so callbacks that arrive after it has been collected
 * skip the view and only reach the session. Every callback catches any Throwable, so an error in a
 * listener never reaches the loader that called it.
 */
package com.cytavel.ads.widget.rewardad.manager

import android.os.Bundle

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.platforms.rewardad.IHBPLRewardAdLoaderListener
import com.cytavel.ads.reporter.HBRewardAdSession
import com.cytavel.ads.widget.rewardad.HBRewardAdView

import java.lang.ref.WeakReference

class HBPLRewardAdLoaderListenerImpl(adView: HBRewardAdView, private val adSourcesBean: HBAdSourcesBean)
    : IHBPLRewardAdLoaderListener {

    /**
     * Found once by the source's loadSessionId. When the result is null, every session call below
     * is skipped.
     */
    private val session: HBRewardAdSession? =
            adView.hbRewardAdSessionManager.findSession(adSourcesBean._businessExtra?.loadSessionId)
    /**
     * A weak reference, so a pending load does not keep the view alive.
     */
    private val weakRewardAdView: WeakReference<HBRewardAdView> = WeakReference(adView)

    private fun getView(): HBRewardAdView? {
        return weakRewardAdView.get()
    }

    override fun onRewardAdLoaded(creativeBean: HBAdCreativeBean) {
        try {
            // The view's listener hears of the load before the session records success.
            getView()?.listener?.onRewardAdLoaded()
            session?.doLoadRewardAdSuccess()
        } catch (e: Throwable) {
        }
    }

    override fun onRewardAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        try {
            getView()?.let {
                // The failure goes to both the view and the session with code 13 and the same
                // message. For example, code 3, msg "timeout" and partner P give "code: 3 msg:
                // timeout thirdPartner: P".
                it.onExceptionListener(13,
                        "code: $code msg: $msg thirdPartner: ${creativeBean.thirdPartner}", creativeBean.thirdTrackParam())
            }
            session?.doLoadRewardAdFailed(13, "code: $code msg: $msg thirdPartner: ${creativeBean.thirdPartner}")
        } catch (e: Throwable) {
        }
    }

    override fun onRewardAdVideoCached(creativeBean: HBAdCreativeBean) {
        try {
            getView()?.listener?.onRewardAdVideoCached()
        } catch (e: Throwable) {
        }
    }

    override fun onRewardAdShowed(creativeBean: HBAdCreativeBean) {
        try {
            getView()?.listener?.onRewardAdShowed()
        } catch (e: Throwable) {
        }
    }

    override fun onRewardAdClicked(creativeBean: HBAdCreativeBean) {
        try {
            getView()?.listener?.onRewardAdClicked()
        } catch (e: Throwable) {
        }
    }

    override fun onRewardAdClosed(creativeBean: HBAdCreativeBean) {
        try {
            getView()?.listener?.onRewardAdClosed()
        } catch (e: Throwable) {
        }
    }

    override fun onRewardAdRewardArrived(creativeBean: HBAdCreativeBean, isRewardValid: Boolean, extra: Bundle) {
        try {
            // Reward validity and extras are passed on unchanged.
            getView()?.listener?.onRewardAdRewardArrived(isRewardValid, extra)
        } catch (e: Throwable) {
        }
    }

    override fun onRewardAdSkippedVideo(creativeBean: HBAdCreativeBean) {
        try {
            getView()?.listener?.onRewardAdSkippedVideo()
        } catch (e: Throwable) {
        }
    }

}
