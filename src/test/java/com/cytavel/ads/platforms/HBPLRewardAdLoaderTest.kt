/*
 * Drives HBPLRewardAdLoader from a creative to a played reward video. The GDT module is
 * initialised through the router, and the loader is given a tracker and a listener that both log
 * into events. Three creatives are loaded: one lacks a partner and one lacks a slot, and each
 * fails with code 18. The third names TencentGDT with slot r-1, and it loads and caches. Showing
 * it and running four seconds of looper time yields the tracker's show report, then showed, reward
 * and closed.
 */
package com.cytavel.ads.platforms

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBOutAdPlInfo
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.platforms.rewardad.HBPLRewardAdLoader
import com.cytavel.ads.platforms.rewardad.IHBPLRewardAdLoaderListener
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.router.HelloRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A creative filled by a platform loads that platform's reward video, which plays to its end and rewards. */
@RunWith(RobolectricTestRunner::class)
class HBPLRewardAdLoaderTest {
    /**
     * One log holds both tracker reports and listener callbacks, so the order between a report and
     * a callback is checked as well.
     */
    private val events = ArrayList<String>()

    /**
     * The creative has a fixed id and app id; partner and slot vary, and either may be null to
     * exercise the loader's rejections.
     */
    private fun creative(partner: String?, slot: String?) = HBAdCreativeBean().apply {
        id = "c-1"
        thirdPartner = partner
        _outAdPlInfo = HBOutAdPlInfo().apply { appId = "app-1"; adSlotId = slot }
    }

    @Test
    fun platformRewardVideoLoadsPlaysAndRewardsElseFails() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The module is initialised first with callbacks that log nothing, so the expected list
        // starts with the loader's own events.
        HelloRouter.getNamedService(ISDKModule::class.java, "TencentGDT").doInit(activity, object : IInitCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, msg: String) {}
        }, HBSDKParams("app-1"))
        shadowOf(Looper.getMainLooper()).idle()

        val loader = HBPLRewardAdLoader(activity)
        loader.bindTracker(object : ITracker {
            // Logs the third_partner entry of the extend's busInfo, which the expected list shows
            // as TencentGDT, the creative's partner.
            override fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams) { events.add("report show ${extend?.busInfo?.get("third_partner")}") }
            override fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams) { events.add("report click") }
        })
        val listener = object : IHBPLRewardAdLoaderListener {
            override fun onRewardAdLoaded(creativeBean: HBAdCreativeBean) { events.add("loaded") }
            override fun onRewardAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) { events.add("failed $code") }
            override fun onRewardAdVideoCached(creativeBean: HBAdCreativeBean) { events.add("cached") }
            override fun onRewardAdShowed(creativeBean: HBAdCreativeBean) { events.add("showed") }
            override fun onRewardAdClicked(creativeBean: HBAdCreativeBean) { events.add("clicked") }
            override fun onRewardAdClosed(creativeBean: HBAdCreativeBean) { events.add("closed") }
            override fun onRewardAdRewardArrived(creativeBean: HBAdCreativeBean, isRewardValid: Boolean, extra: Bundle) { events.add("reward $isRewardValid") }
            override fun onRewardAdSkippedVideo(creativeBean: HBAdCreativeBean) { events.add("skipped") }
        }
        val sources = HBAdSourcesBean().apply { impid = "imp-1" }
        loader.loadRewardAd(sources, creative(null, "r-1"), listener)
        // All three loads are issued before the looper runs; the two failures are still expected
        // ahead of loaded in the log.
        loader.loadRewardAd(sources, creative("TencentGDT", null), listener)
        loader.loadRewardAd(sources, creative("TencentGDT", "r-1"), listener)
        shadowOf(Looper.getMainLooper()).idle()
        // show is given only the activity, and the one creative that loaded is the one expected to
        // play.
        loader.show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("failed 18", "failed 18", "loaded", "cached", "report show TencentGDT", "showed", "reward true", "closed"), events)
    }
}
