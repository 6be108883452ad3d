/*
 * Runs a CSJ reward video through the code's wrapper. showVideo initialises the SDK through
 * CSJInitializer and loads a video for slot-1 straight from TTAdSdk. It then wraps the loaded ad
 * in CSJRewardAdResultAdapter inside HLRewardAd and shows it with a listener that logs each
 * callback. Each test advances the main looper four seconds, one after letting the video run and
 * one after dismissing its dialog, and compares the whole log.
 */
package com.cytavel.ads.library_ads_csj

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.reward.CSJRewardAdResultAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A Pangle reward video reaches the code's listener: shown, rewarded at its end (or skipped), closed. */
@RunWith(RobolectricTestRunner::class)
class CSJRewardAdTest {
    /**
     * Log of init and ad callbacks in arrival order; JUnit creates a new instance for each test,
     * so every test starts with an empty log.
     */
    private val events = ArrayList<String>()

    private fun showVideo(): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CSJInitializer.init(activity, "app-1", object : IInitCallback {
            override fun onSuccess() { events.add("init") }
            override fun onError(code: Int, msg: String) { events.add("init error $code") }
        })
        // Idling lets the init callback run before the load, which is why "init" heads every
        // expected list.
        shadowOf(Looper.getMainLooper()).idle()
        var loaded: TTRewardVideoAd? = null
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
            AdSlot.Builder().setCodeId("slot-1").build(),
            object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {}
                // Only a successful load is kept; an error leaves loaded null, and the later
                // loaded!! then fails the test.
                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) { loaded = ad }
                override fun onRewardVideoCached() {}
                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {}
            })
        // Idle again so that onRewardVideoAdLoad has run before the ad is wrapped.
        shadowOf(Looper.getMainLooper()).idle()
        val reqInfo = ReqInfo("csj", HBAdSlot.Builder().build("slot-1"))
        val ad = HLRewardAd(CSJRewardAdResultAdapter(reqInfo, loaded!!))
        ad.rewardAdInteractionListener = object : IRewardAdInteractionListener {
            override fun onAdShow() { events.add("show") }
            override fun onAdClick() { events.add("click") }
            override fun onAdClose() { events.add("close") }
            override fun onRewardArrived(isRewardValid: Boolean, extra: Bundle) { events.add("reward $isRewardValid") }
            override fun onSkippedVideo() { events.add("skip") }
        }
        ad.show(activity)
        return activity
    }

    @Test
    fun videoPlayedToItsEndIsRewardedThenCloses() {
        showVideo()
        // Four seconds of looper time lets the video reach its end untouched, which must yield
        // reward true and then close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("init", "show", "reward true", "close"), events)
    }

    @Test
    fun videoLeftEarlyIsSkippedWithoutReward() {
        showVideo()
        // Dismissing the newest dialog ends playback early, so the log must hold skip where the
        // reward would be.
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("init", "show", "skip", "close"), events)
    }
}
