/*
 * Calls SystemUtil methods through the AppFunctions bridge of a page in PhAgencyActivity and
 * checks their answers. One test stores a location in the map LocationManager, then reads the city
 * fields back. It then reads the location permission state before and after coarse location is
 * granted. The other test agrees to privacy, asks for jumpToHome and expects PortalActivity to be
 * started.
 */
package com.cytavel.bundlelibrary.web.hybrid

import android.Manifest
import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import com.amap.api.location.AMapLocation
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.mapbundle.LocationManager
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

@RunWith(RobolectricTestRunner::class)
class HybridSystemServiceTest {

    @Test
    fun pageAsksTheSystemServiceForItsCityAndLocationPermission() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/city.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        // call sends a SystemUtil message with an empty model and parses the data argument of the
        // last loaded script. Reading right after callNative relies on these methods answering
        // synchronously.
        fun call(method: String, id: String): JSONObject {
            bridge.callNative("""{"service":"SystemUtil","method":"$method","model":{},"callbackId":"$id"}""")
            val script = shadowOf(webView).lastLoadedUrl
            return JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getJSONObject("data")
        }

        // With a location already stored, getCityInfo answers from these fields instead of asking
        // the device.
        LocationManager.getInstance().updateAMapLocation(AMapLocation("gps").apply {
            latitude = 30.27; longitude = 120.15
            city = "杭州市"; cityCode = "0571"; adCode = "330106"; district = "西湖区"
        })
        val city = call("getCityInfo", "c1")
        assertEquals("0571", city.getString("cityCode"))
        assertEquals("杭州市", city.getString("cityName"))
        assertEquals("西湖区", city.getString("district"))
        // The tolerance of 1e-9 shows the stored longitude passes through unchanged, unlike the
        // fix taken through the location SDK.
        assertEquals(120.15, city.getDouble("lng"), 1e-9)

        // Robolectric grants no runtime permissions at first, so the answer is false. Granting
        // ACCESS_COARSE_LOCATION alone is enough to turn it true.
        assertEquals(false, call("isOpenLocationPermission", "c2").getBoolean("isOpen"))
        shadowOf(page.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(true, call("isOpenLocationPermission", "c3").getBoolean("isOpen"))
    }

    @Test
    fun pageAsksForTheHomeAndTheAppsHomeOpens() {
        val app = RuntimeEnvironment.getApplication()
        // Privacy is marked agreed both in storage and on the app object before the page is
        // opened.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/done.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        bridge.callNative("""{"service":"SystemUtil","method":"jumpToHome","model":{},"callbackId":"h1"}""")
        // The home activity is read from the application's started queue rather than from the
        // page's.
        val home = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, home.component!!.className)
    }
}
