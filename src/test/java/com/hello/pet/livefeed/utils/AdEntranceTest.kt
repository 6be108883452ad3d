package com.hello.pet.livefeed.utils

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.Advert
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.fragment.PetSplashADActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home's splash entrance preloads the splash creative at one launch and opens the splash page with it at the next. */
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
}
