/*
 * Runs two splash checks. The first initialises the database, networking, the gateway and Advert,
 * then starts the preload worker for splash-1 and waits until hasAdvert reports the unit. It then
 * shows HBSplashPageView in an activity and waits for the shown callback, an HBAdImageTemplate in
 * the view tree, and later the skip callback. The second builds the temp_gif_json template
 * directly and binds empty data, so that its failure message reaches the ImageLoadListener.
 */
package com.cytavel.ads.widget.splash

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.advertbundle.Advert
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The splash job: the preload job fetches and downloads the unit's creative, the splash shows it, then hands over; a
 * creative's template tells the splash whether it loaded.
 */
@RunWith(RobolectricTestRunner::class)
class SplashAdTest {

    /**
     * Polls done for at most 20 seconds of wall time, each round advancing main-looper time 200 ms
     * and sleeping 20 ms so background threads can progress; on timeout it returns quietly and
     * leaves the failure to the assertion after it.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun aPreloadedCreativeShowsThenHandsOverWhenItsTimeIsUp() {
        val app = RuntimeEnvironment.getApplication()
        // Setup runs in this order: database, networking, gateway, then Advert with the "pro"
        // environment, all before the worker starts.
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        GatewayStub.start()
        Advert.init(app, "pro", null)

        // Nothing is stored for the unit before the worker runs, so the later true comes from this
        // preload.
        assertFalse(HBSplashPageView.hasAdvert("splash-1"))
        HBSplashPageView.startWorker("splash-1")
        idleUntil { HBSplashPageView.hasAdvert("splash-1") }
        assertTrue(HBSplashPageView.hasAdvert("splash-1"))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val splash = HBSplashPageView(activity)
        activity.setContentView(splash)
        var shown = false
        var skipped = false
        val element = HBSplashElementBean().apply {
            adUnitId = "splash-1"
            logoImage = R.drawable.hb_ad_icon_image_default
        }
        // The lambdas record the shown and skipped callbacks; skipped is expected only after
        // shown, once the creative's time is up.
        splash.showSplashPage(element, View(activity), { shown = true }, { skipped = true })
        idleUntil { shown }
        assertTrue(shown)
        assertNotNull(findTemplate(splash))
        assertFalse(skipped)
        idleUntil { skipped }
        assertTrue(skipped)
    }

    @Test
    fun aLottieCreativeTellsTheSplashItsAnimationDidNotLoad() {
        var failure: String? = null
        val template = TemplateHolderCreator(HBAdTemplateManager()).createTemplateWithListener(RuntimeEnvironment.getApplication(), 0,
            HBAdCreativeBean().apply { templateId = "temp_gif_json" }, object : ImageLoadListener {
                override fun success() {}
                override fun fail(errorMsg: String) { failure = errorMsg }
            }, null)
        template!!.bindingData(TemplateBean(emptyMap())) // a creative without its animation's url
        assertEquals("url is null", failure)
    }

    /**
     * Depth-first search that returns the first HBAdImageTemplate in the view tree, or null if
     * there is none.
     */
    private fun findTemplate(view: View): HBAdImageTemplate? = when (view) {
        is HBAdImageTemplate -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findTemplate(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
