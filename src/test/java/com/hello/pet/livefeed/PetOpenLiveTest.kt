package com.hello.pet.livefeed

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.activity.PetOpenLiveActivity
import com.hello.pet.livefeed.fragment.block.PetOpenLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.PetUserLiveBlockFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starting my own live from a cat house: the open-live page, then my live room pushing its stream. */
@RunWith(RobolectricTestRunner::class)
class PetOpenLiveTest {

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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun startLiveLinkOpensThePageAndStartingShowsMyLiveRoom() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/pet/startLive")
            .putExtra("cathouseId", "house-5").putExtra("cathouseName", "五号猫屋").start()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PetOpenLiveActivity::class.java.name, started.component?.className)

        val page = Robolectric.buildActivity(PetOpenLiveActivity::class.java, started).setup().get()
        val open = find(page.supportFragmentManager, PetOpenLiveBlockFragment::class.java)!!
        assertEquals("五号猫屋", open.requireView().findViewById<TextView>(R.id.tv_open_live_cat_house_name).text.toString())
        open.requireView().findViewById<View>(R.id.ll_open_live_start).performClick()

        var live: PetUserLiveBlockFragment? = null
        waitFor("my live room shown") {
            live = find(page.supportFragmentManager, PetUserLiveBlockFragment::class.java)
            live?.view != null
        }
        val room = live!!.fetchCurrentBlockData()!!
        assertEquals("house-5", room.catHouseId)
        assertTrue(live!!.mStreamLink!!.endsWith("/" + room.userLiveData!!.id))
        // the pusher connects: the room shows a good network, and the open page goes after its countdown
        val network = live!!.requireView().findViewById<TextView>(R.id.tv_user_live_online_info_network)
        waitFor("pushing") { network.text.toString() == "网络良好" }
        waitFor("open page hidden") { page.findViewById<View>(R.id.fl_open_fragment).visibility == View.GONE }
    }
}
