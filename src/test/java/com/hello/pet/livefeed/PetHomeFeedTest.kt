package com.hello.pet.livefeed

import android.Manifest
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.utils.PetTagUtils
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.gpsFix
import com.hello.pet.testing.waitUntil
import com.hello.pet.testing.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home "petMain" tab: the recommend feed of cat-house blocks from the gateway, its tags; the "petApplyHouse" tab. */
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun start(): PortalActivity {
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        return Robolectric.buildActivity(PortalActivity::class.java).setup().get()
    }

    private fun recommendLoaded(portal: PortalActivity): PetRecommendFragment {
        var recommend: PetRecommendFragment? = null
        waitFor("recommend feed loaded") {
            recommend = find(portal.supportFragmentManager, PetRecommendFragment::class.java)
            (recommend?.fetchAdapter()?.itemCount ?: 0) > 0
        }
        return recommend!!
    }

    @Test
    fun theHomeTabShowsTheRecommendFeedWithALiveBlock() {
        val portal = start()
        assertEquals("首页", RegisterManager.getInstance().getRegisterByTag("petMain").registerData.unSelectData.title)
        val recommend = recommendLoaded(portal)
        assertEquals("猫屋 house-1", recommend.fetchAdapter()!!.getBlockData(0)?.catHouseName)
        // the cat-house block is the live block its registered block service makes
        waitFor("live block shown") { find(recommend.childFragmentManager, PetLiveBlockFragmentV2::class.java) != null }
    }

    @Test
    fun aTagChosenInTheTagHeaderReloadsTheFeedWithItsHouses() {
        // the feed's tags as the app keeps them
        SPHandle.getDefault(app).putString2(PetTagUtils.CONFIG_TAG_KEY,
            """[{"recommendTagId":"home_rec_list","name":"推荐"},{"recommendTagId":"kitten","name":"小猫"}]""")
        val portal = start()
        val recommend = recommendLoaded(portal)
        // tapping the selected "推荐" tab again opens the tag header
        portal.findViewById<View>(R.id.tv_tab_recommend).performClick()
        val header = recommend.requireView().findViewById<View>(R.id.recommend_tag_head)
        val tags = header.findViewById<RecyclerView>(R.id.sl_tag_group)
        waitFor("the tags shown") { header.isShown && tags.findViewHolderForAdapterPosition(1) != null }
        val kitten = tags.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(listOf("小猫"), texts(kitten))
        kitten.performClick()
        waitFor("the kitten houses listed") { recommend.fetchAdapter()?.getBlockData(0)?.catHouseName == "猫屋 kitten-1" }
    }

    @Test
    fun theNearbyTagLocatesTheDeviceAndReloadsTheFeedWithItsHouses() {
        SPHandle.getDefault(app).putString2(PetTagUtils.CONFIG_TAG_KEY,
            """[{"recommendTagId":"home_rec_list","name":"推荐"},{"recommendTagId":"home_nearby_list","name":"附近"}]""")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val device = shadowOf(app.getSystemService(LocationManager::class.java))
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        connectInternet()
        val portal = start()
        val recommend = recommendLoaded(portal)
        portal.findViewById<View>(R.id.tv_tab_recommend).performClick()
        val tags = recommend.requireView().findViewById<View>(R.id.recommend_tag_head).findViewById<RecyclerView>(R.id.sl_tag_group)
        waitFor("the tags shown") { tags.isShown && tags.findViewHolderForAdapterPosition(1) != null }
        // the location SDK hands on a GPS fix only when its 2 s interval has passed on the device clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        tags.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // the device's GPS fixes, a second apart, until the location SDK's request has one
        var fixes = 0L
        waitUntil("the device located") {
            device.simulateLocation(gpsFix(30.27, 120.15).apply { elapsedRealtimeNanos = ++fixes * 1_000_000_000L })
            PetLocationCache.getLatitude() != ""
        }
        assertEquals(30.27, PetLocationCache.getLatitude().toDouble(), 0.01)
        waitFor("the nearby houses listed") { recommend.fetchAdapter()?.getBlockData(0)?.catHouseName == "猫屋 home_nearby_list-1" }
    }

    @Test
    fun theApplyHouseTabOpensItsH5Page() {
        val portal = start()
        assertEquals("集市", RegisterManager.getInstance().getRegisterByTag("petApplyHouse").registerData.unSelectData.title)
        portal.selectRegisterTabByTag("petApplyHouse")
        waitFor("its page opened") { shadowOf(portal).peekNextStartedActivity()?.data?.getQueryParameter("page") != null }
        assertEquals("pages/market/market-home/market-home", shadowOf(portal).nextStartedActivity.data!!.getQueryParameter("page"))
    }
}
