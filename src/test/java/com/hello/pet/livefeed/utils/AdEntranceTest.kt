package com.hello.pet.livefeed.utils

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.Advert
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.fragment.PetSplashADActivity
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.waitFor
import com.yanzhenjie.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home's splash entrance preloads the splash creative at one launch and opens the splash page with it at the next, once a start. */
@RunWith(RobolectricTestRunner::class)
class AdEntranceTest {
    @Test
    fun aLaunchPreloadsTheSplashWhichTheNextLaunchShows() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        GatewayStub.start()
        Advert.init(app, "pro", null)
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        AdEntrance.showSplash(home)
        val deadline = System.currentTimeMillis() + 20_000
        while (!PetSplashADActivity.hasAdvert() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue(PetSplashADActivity.hasAdvert())

        AdEntrance.showSplash(home)
        assertEquals(PetSplashADActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun aSignedInStartOpensTheSplashOnce() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        connectInternet()
        signInThroughGateway("13900004444")
        HBSplashPageView.startWorker(PetSplashADActivity.AD_UNIT_ID)
        waitFor("the splash preloaded", 200) { PetSplashADActivity.hasAdvert() }
        while (shadowOf(app).nextStartedActivity != null) Unit
        val portal = Robolectric.buildActivity(PortalActivity::class.java).setup().visible()
        portal.windowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        // the home's first show also opens its permission page
        val splash = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className != PermissionActivity::class.java.name }
        assertEquals(PetSplashADActivity::class.java.name, splash.component?.className)
        // the splash ends and the home comes back; the user goes to the circle tab and back home
        portal.pause().stop()
        skipSplash(splash)
        portal.restart().resume()
        portal.get().selectRegisterTabByTag("petCircle")
        portal.get().selectRegisterTabByTag("petMain")
        shadowOf(Looper.getMainLooper()).idle()
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(opened.toString(), PetSplashADActivity::class.java.name !in opened)
        // a later start with the app still in memory: the next creative (its picture cached) shows its skip button too
        waitFor("the next splash preloaded", 200) { PetSplashADActivity.hasAdvert() }
        skipSplash(splash)
    }

    /** Opens the splash page: its picture fills the page and its skip button shows and ends it. */
    private fun skipSplash(splash: Intent) {
        val page = Robolectric.buildActivity(PetSplashADActivity::class.java, splash).setup().get()
        waitFor("the skip button", 200) { page.findViewById<View>(R.id.tv_skip)?.isShown == true }
        assertTrue(page.findViewById<View>(R.id.splashView).height > 0)
        page.findViewById<View>(R.id.tv_skip).performClick()
        waitFor("the splash ends", 200) { page.isFinishing }
    }
}
