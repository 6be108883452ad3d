package com.hello.pet.livefeed

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.block.PetSingleThirdAdBlockFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A third-party ad card in the home feed: its block shows the ad unit's creative. */
@RunWith(RobolectricTestRunner::class)
class PetThirdAdBlockTest {

    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            if (f.isAdded) find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    private fun pager(view: View): ViewPager2? = when (view) {
        is ViewPager2 -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { pager(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun theFeedsThirdPartyAdCardShowsItsAd() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        val portal = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        var recommend: PetRecommendFragment? = null
        waitFor("recommend feed loaded") {
            recommend = find(portal.supportFragmentManager, PetRecommendFragment::class.java)
            (recommend?.fetchAdapter()?.itemCount ?: 0) > 2
        }
        assertEquals("commercialAdvertisement", recommend!!.fetchAdapter()!!.getBlockData(2)?.templateKey)

        pager(recommend!!.requireView())!!.setCurrentItem(2, false)
        var ad: PetSingleThirdAdBlockFragment? = null
        waitFor("the ad block shown") {
            ad = find(recommend!!.childFragmentManager, PetSingleThirdAdBlockFragment::class.java)
            ad?.view != null
        }
        val container = ad!!.requireView().findViewById<HBContainerAdView>(R.id.containerView)
        assertEquals("feed-third-ad", container.adUnitId)
        waitFor("its creative shown") { container.childCount > 0 }
    }
}
