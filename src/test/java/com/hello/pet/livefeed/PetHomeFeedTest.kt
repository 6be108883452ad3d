package com.hello.pet.livefeed

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home "petMain" tab: the recommend feed of cat-house blocks from the gateway. */
@RunWith(RobolectricTestRunner::class)
class PetHomeFeedTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            if (f.isAdded) find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theHomeTabShowsTheRecommendFeedWithALiveBlock() {
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        val portal = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        assertEquals("首页", RegisterManager.getInstance().getRegisterByTag("petMain").registerData.unSelectData.title)

        var recommend: PetRecommendFragment? = null
        waitFor("recommend feed loaded") {
            recommend = find(portal.supportFragmentManager, PetRecommendFragment::class.java)
            (recommend?.fetchAdapter()?.itemCount ?: 0) > 0
        }
        assertEquals("猫屋 house-1", recommend!!.fetchAdapter()!!.getBlockData(0)?.catHouseName)
        // the cat-house block is the live block its registered block service makes
        waitFor("live block shown") { find(recommend!!.childFragmentManager, PetLiveBlockFragmentV2::class.java) != null }
    }
}
