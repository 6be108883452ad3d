package com.hello.pet.livefeed

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.router.HelloRouter
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.activity.PetSingleLiveActivity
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

/** A cat-house link opens that house's live room. */
@RunWith(RobolectricTestRunner::class)
class PetSingleLiveTest {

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
    fun secondFlowLinkOpensTheLiveRoomOfThatCatHouse() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/pet/secondflow").putExtra("cathouseId", "house-42").start()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PetSingleLiveActivity::class.java.name, started.component?.className)

        val room = Robolectric.buildActivity(PetSingleLiveActivity::class.java, started).setup().get()
        var feed: PetRecommendFragment? = null
        waitFor("the house's feed loaded") {
            feed = find(room.supportFragmentManager, PetRecommendFragment::class.java)
            (feed?.fetchAdapter()?.itemCount ?: 0) > 0
        }
        assertEquals("house-42", feed!!.fetchAdapter()!!.getBlockData(0)?.catHouseId)
        var live: PetLiveBlockFragmentV2? = null
        waitFor("its live block shown") {
            live = find(feed!!.childFragmentManager, PetLiveBlockFragmentV2::class.java)
            live?.view != null
        }
        // the live block plays the house's stream through its video module's player
        assertTrue(live!!.fetchPlayControl() != null)
        assertEquals("house-42", live!!.fetchCurrentBlockData()?.catHouseId)
    }
}
