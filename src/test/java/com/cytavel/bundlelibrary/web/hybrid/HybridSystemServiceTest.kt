package com.cytavel.bundlelibrary.web.hybrid

import android.Manifest
import android.app.Activity
import android.location.Location
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.amap.api.location.AMapLocation
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.mapbundle.BackgroundLocationManager
import com.cytavel.mapbundle.LocationManager
import com.hello.pet.testing.waitUntil
import com.dalbelio.hybrid.control.HybridControl
import com.hello.pet.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HybridSystemServiceTest {

    @Test
    fun pageAsksTheSystemServiceForItsCityAndLocationPermission() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/city.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        fun call(method: String, id: String): JSONObject {
            bridge.callNative("""{"service":"SystemUtil","method":"$method","model":{},"callbackId":"$id"}""")
            val script = shadowOf(webView).lastLoadedUrl
            return JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getJSONObject("data")
        }

        LocationManager.getInstance().updateAMapLocation(AMapLocation("gps").apply {
            latitude = 30.27; longitude = 120.15
            city = "杭州市"; cityCode = "0571"; adCode = "330106"; district = "西湖区"
        })
        val city = call("getCityInfo", "c1")
        assertEquals("0571", city.getString("cityCode"))
        assertEquals("杭州市", city.getString("cityName"))
        assertEquals("西湖区", city.getString("district"))
        assertEquals(120.15, city.getDouble("lng"), 1e-9)

        assertEquals(false, call("isOpenLocationPermission", "c2").getBoolean("isOpen"))
        shadowOf(page.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(true, call("isOpenLocationPermission", "c3").getBoolean("isOpen"))
    }

    @Test
    fun pageWithoutALocationGetsTheDevicesGpsFixThroughTheLocationSdk() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val device = shadowOf(app.getSystemService(android.location.LocationManager::class.java))
        device.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        LocationManager.getInstance().updatePrivacy(app, true) // as the portal does once the privacy statement is agreed
        BackgroundLocationManager.backgroundState = "1" // the app is in the foreground
        // the SDK hands on a GPS fix only when its 2 s interval has passed on the device clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/city.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        bridge.callNative("""{"service":"SystemUtil","method":"getCityInfo","model":{},"callbackId":"g1"}""")
        waitUntil("the SDK's GPS request") { device.getLocationRequests(android.location.LocationManager.GPS_PROVIDER).isNotEmpty() }
        device.simulateLocation(Location(android.location.LocationManager.GPS_PROVIDER).apply {
            latitude = 30.27; longitude = 120.15; accuracy = 8f; time = System.currentTimeMillis()
        })
        waitUntil("the page's answer") { shadowOf(webView).lastLoadedUrl?.contains("g1") == true }
        val script = shadowOf(webView).lastLoadedUrl
        val city = JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getJSONObject("data")
        // the SDK moves the fix into the map's GCJ-02 coordinates: within 0.01° of it
        assertEquals(30.27, city.getDouble("lat"), 0.01)
        assertEquals(120.15, city.getDouble("lng"), 0.01)
    }

    @Test
    fun pageAsksForTheHomeAndTheAppsHomeOpens() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/done.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        bridge.callNative("""{"service":"SystemUtil","method":"jumpToHome","model":{},"callbackId":"h1"}""")
        val home = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, home.component!!.className)
    }
}
