package com.hello.pet.livefeed.activity

import android.app.Activity
import android.location.LocationListener
import android.location.LocationManager.GPS_PROVIDER
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.os.Looper
import android.widget.TextView
import com.cytavel.mapbundle.LocationManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.LivefeedActions
import com.pet.virtual.main.catgarden.PetCatGardenActivity
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.testing.deviceWithGps
import com.hello.pet.testing.gpsFix
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PetFindWithMapActivityTest.AskedLocationManager::class])
class PetFindWithMapActivityTest {

    /**
     * The device's location service, keeping the providers the location SDK asked for: while the SDK holds a GPS fix
     * under 5 s old by the device clock (an earlier test's, as the clock starts again with each test), it hands that
     * fix on right after asking for GPS and drops the request at once.
     */
    @Implements(android.location.LocationManager::class)
    class AskedLocationManager : ShadowLocationManager() {
        val asked: MutableSet<String> = ConcurrentHashMap.newKeySet()

        @Implementation
        override fun requestLocationUpdates(provider: String, minTime: Long, minDistance: Float, listener: LocationListener, looper: Looper?) {
            asked += provider
            super.requestLocationUpdates(provider, minTime, minDistance, listener, looper)
        }
    }

    @Test
    fun landMapWithoutLocationFindsACatHouseAndOpensItsLandingCard() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        startGateway("map-user", "1", "d")
        LocationManager.getInstance()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/pet/landMap").start()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PetFindWithMapActivity::class.java.name, started.component?.className)

        val map = Robolectric.buildActivity(PetFindWithMapActivity::class.java, started).setup().get()
        // No location yet: after the search step the "turn on location / look around" sheet shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextView>(R.id.later_start_tv).performClick()
        // Looking around without a location asks the gateway for a landing card.
        var next: Intent? = null
        waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            next = shadowOf(map).nextStartedActivity
            next != null
        }
        assertEquals(PetLandingRecommendActivity::class.java.name, next?.component?.className)
        assertEquals("猫屋 house-1", PetLandingRecommendActivity.catHouseInfo?.catHouseName)
        assertEquals(1, PetLandingRecommendActivity.catHouseInfo?.cardType)

        // its subscribe subscribes the house and tells the home that the landing is done
        var finished: Intent? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { finished = intent }
        }, IntentFilter("com.hello.pet.landing.finish"))
        val landing = Robolectric.buildActivity(PetLandingRecommendActivity::class.java, next).setup().get()
        landing.findViewById<View>(R.id.subscribe_txt).performClick()
        waitUntil(20_000) { finished != null }
        assertEquals(PetLandingRecommendActivity.catHouseInfo?.businessId, finished!!.getStringExtra("businessId"))
        assertTrue(landing.isFinishing)
        assertTrue(GatewayStub.answer("""{"action":"pet.user.app.getSubscribePreloadList"}""").contains("house-1"))
    }

    /** Opens /pet/landMap on a device located at 30.27, 120.15; returns the page once its found-house sheet shows. */
    private fun foundSheet(): PetFindWithMapActivity {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        startGateway("map-user", "1", "d")
        val device = deviceWithGps() as AskedLocationManager
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/pet/landMap").start()
        val map = Robolectric.buildActivity(PetFindWithMapActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // the page asks the location SDK for the device's location; the SDK asks for GPS on its own looper thread, from
        // messages due at once on the device clock: with that looper idle, it has asked
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        assertTrue("the SDK's GPS request", GPS_PROVIDER in device.asked)
        device.simulateLocation(gpsFix(30.27, 120.15))
        // located, it asks the gateway for the house nearest to it and shows the found-house sheet
        waitUntil("the found-house sheet", 20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.distance_Tv) != null
        }
        return map
    }

    @Test
    fun landMapWithTheDevicesLocationShowsTheNearestCatHouseFound() {
        foundSheet()
        assertEquals("附近的猫屋", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.distance_Tv).text.toString())
        assertEquals(30.27, LocationManager.getInstance().curAMapLocation.latitude, 0.01)
    }

    @Test
    fun theFoundHouseSheetsBackButtonClosesIt() {
        foundSheet()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.pet_map_back).performClick()
        assertFalse(sheet.isShowing)
    }

    @Test
    fun aFoundCatToMakeFriendsWithBecomesMyFriendAndOpensTheCatGarden() {
        startGateway("map-user", "1", "d")
        // the nearest house not subscribed yet has a cat to make friends with
        val house = JSONObject(GatewayStub.answer("""{"action":"pet.user.facade.getLandingCard"}""")).getJSONObject("data").getString("businessId")
        GatewayStub.store()[LivefeedActions.CAT + house] = "cat$house"
        val map = foundSheet()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.subscribe_txt).performClick()
        var next: Intent? = null
        waitUntil("the cat garden", 20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            next = shadowOf(map).nextStartedActivity
            next != null
        }
        assertEquals(PetCatGardenActivity::class.java.name, next!!.component?.className)
        assertEquals("1", next!!.getStringExtra("makeFriend"))
        assertTrue(GatewayStub.answer("""{"action":"pet.user.facade.cat.followCatList"}""").contains("cat$house"))
    }
}
