/*
 * Exercises the ISDKModule services that the router returns for the GDT and CSJ names. Feed,
 * banner, self-rendered and reward requesters each receive a request from req, report to listeners
 * that append to events, and are shown inside the activity's root. The first test runs feed and
 * banner for both platforms, then clicks a self-rendered GDT ad whose media view is registered for
 * interaction. The second test loads a GDT reward video after a blank-slot failure, then checks
 * that the dynamic service loads a known plugin name and rejects an unknown one. Each step idles
 * the main looper before reading results.
 */
package com.cytavel.ads.library_ads_gdt

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener
import com.cytavel.ads.library_ads_base.constants.Constants
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.dynamic.listener.IDynamicLoadListener
import com.cytavel.dynamic.service.ICytaVelDynamic
import com.cytavel.router.HelloRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The ad platforms the router names hand the code a plain ad: loaded, shown, clicked, closed, rewarded. */
@RunWith(RobolectricTestRunner::class)
class PlatformAdsTest {
    /**
     * One ordered log shared by every listener in a test; the assertions compare it whole, so an
     * extra or missing callback fails them.
     */
    private val events = ArrayList<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val root = FrameLayout(activity).also { activity.setContentView(it) }

    /**
     * Advances four seconds of main-looper time so that posted load, render and show callbacks run
     * before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

    /**
     * Builds a request for a slot id with a fixed app id and a 300x100 size; only the slot changes
     * between calls, and a blank slot is used to force a failure.
     */
    private fun req(slot: String) = ReqInfo("pl", HBAdSlot.Builder().setAppId("app-1").setWidth(300f).setHeight(100f).build(slot))

    /**
     * Every requester type comes from the module registered under the given name.
     */
    private fun module(name: String) = HelloRouter.getNamedService(ISDKModule::class.java, name)

    /**
     * Serves both feed and banner requests: it keeps the returned ads in ad and logs each
     * callback; onRequestEnd logs nothing, so it never appears in the expected lists.
     */
    private inner class Listener<T> : IFeedAdRequestListener<T> {
        var ad: T? = null
        override fun onRequestSuccess(successResult: SuccessResult<T>) { ad = successResult.ads; events.add("loaded") }
        override fun onRequestFailed(code: Int, msg: String) { events.add("failed $code") }
        override fun onRequestEnd() {}
        override fun onAdRenderSuccess() { events.add("rendered") }
        override fun onAdShown() { events.add("shown") }
        override fun onAdClick() { events.add("click") }
        override fun onAdClosed() { events.add("closed") }
    }

    /**
     * Adds the ad's view to root and lets it lay out, then clicks the first child when the view is
     * a ViewGroup, otherwise the view itself.
     */
    private fun showAndClick(ad: HLNativeAd) {
        root.addView(ad.getView())
        idle()
        ((ad.getView() as? ViewGroup)?.getChildAt(0) ?: ad.getView())!!.performClick()
    }

    @Test
    fun feedBannerAndSelfRenderedAdsShowAndReportClicks() {
        for (name in listOf(Constants.PL_SDK_GDT, Constants.PL_SDK_CSJ)) {
            val feed = Listener<HLFeedNativeAd>()
            module(name).createFeedAdRequester(activity).requestDSP(req("feed"), feed)
            idle()
            showAndClick(feed.ad!!)

            val banner = Listener<HLNativeAd>()
            // The banner requester is given the listener as an IAdRequestListener, and the banner
            // sequence expected below has no rendered event.
            module(name).createBannerAdRequester(activity).requestDSP(req("banner"), banner as IAdRequestListener<HLNativeAd>)
            idle()
            showAndClick(banner.ad!!)
            // The long press is the step after which closed is expected in the banner sequence.
            banner.ad!!.getView()!!.let { (it as? ViewGroup)?.getChildAt(0) ?: it }.performLongClick()
        }
        // Expected order for each platform is the feed events, then the banner events, with GDT's
        // round first because the loop runs it first.
        val banner = listOf("loaded", "shown", "click", "closed")
        // GDT reports the feed loaded before its render ends, Pangle after
        assertEquals(listOf("loaded", "rendered", "shown", "click") + banner + listOf("rendered", "loaded", "shown", "click") + banner, events)

        val adv = Listener<List<HLAdvNativeAd>>()
        module(Constants.PL_SDK_GDT).createAdvAdRequester(activity).requestDSP(req("splash"), adv)
        idle()
        // Clearing here leaves only the self-rendered ad's own callbacks for the next assertion.
        events.clear()
        val ad = adv.ad!!.single()
        ad.setNativeAdListener(object : IOnNativeAdListener {
            override fun onAdShow() { events.add("adv shown") }
            override fun onAdClick() { events.add("adv click") }
        })
        val media = ad.getMedia()!!
        val video = media.getMediaView()!!
        // The media view goes inside the media root, and the root goes into the activity, before
        // registration, so the clicked view is attached to the window.
        media.getRootView()!!.addView(video)
        root.addView(media.getRootView())
        // The video is the only view registered for clicks, and root is passed last; the null
        // arguments pass no value for the other parameters.
        media.registerViewForInteraction(listOf(video), null, null, null, null, null, null, root)
        idle()
        video.performClick()
        assertEquals(3, ad.mediaType)
        assertEquals(listOf("adv shown", "adv click"), events)
    }

    @Test
    fun rewardVideoPlaysToItsEndOrFailsWithoutASlot() {
        val requester = module(Constants.PL_SDK_GDT).createRewardAdRequester(activity)
        var loaded: HLRewardAd? = null
        val listener = object : IRewardAdRequestListener<HLRewardAd> {
            override fun onRewardVideoCached() { events.add("cached") }
            override fun onRequestSuccess(successResult: SuccessResult<HLRewardAd>) { loaded = successResult.ads }
            override fun onRequestFailed(code: Int, msg: String) { events.add("failed $code") }
            override fun onRequestEnd() {}
        }
        // A slot id of one space makes the first request fail, which the log must record as failed
        // -3001 before the second request caches.
        requester.request(req(" "), listener)
        idle()
        requester.request(req("reward"), listener)
        idle()
        loaded!!.rewardAdInteractionListener = object : IRewardAdInteractionListener {
            override fun onAdShow() { events.add("show") }
            override fun onAdClick() {}
            override fun onAdClose() { events.add("close") }
            override fun onRewardArrived(isRewardValid: Boolean, extra: Bundle) { events.add("reward $isRewardValid") }
            override fun onSkippedVideo() { events.add("skip") }
        }
        loaded!!.show(activity)
        idle()
        assertEquals(listOf("failed -3001", "cached", "show", "reward true", "close"), events)

        // the platforms' plugins ship inside the app; an unknown one does not load
        val plugins = ArrayList<Boolean>()
        // Plugin loads are requested in order, so the flags must read true for the GDT plugin name
        // and false for the unknown name.
        val dynamic = HelloRouter.getService(ICytaVelDynamic::class.java)
        for (name in listOf("ads_gdt_plugin", "ads_other_plugin")) {
            dynamic.load(name, object : IDynamicLoadListener {
                override fun onLoadResult(success: Boolean): Boolean { plugins.add(success); return false }
            })
        }
        assertEquals(listOf(true, false), plugins)
    }
}
