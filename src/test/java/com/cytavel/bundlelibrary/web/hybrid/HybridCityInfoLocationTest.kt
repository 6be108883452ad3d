/*
 * Drives SystemUtil.getCityInfo from a page in PhAgencyActivity while no location is stored. The
 * test waits until the location SDK asks the shadow location manager for GPS updates, then feeds
 * in a simulated fix. The answer is read from the last script the WebView was asked to load, once
 * that script carries the call's callbackId.
 */
package com.cytavel.bundlelibrary.web.hybrid

import android.app.Activity
import android.location.LocationManager.GPS_PROVIDER
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.dalbelio.hybrid.control.HybridControl
import com.hello.pet.R
import com.hello.pet.testing.deviceWithGps
import com.hello.pet.testing.gpsFix
import com.hello.pet.testing.waitFor
import com.hello.pet.testing.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SystemUtil.getCityInfo while the app has no location yet: a one-shot location through the AMap location SDK (its own class: the location manager keeps a known location for the process). */
@RunWith(RobolectricTestRunner::class)
class HybridCityInfoLocationTest {

    @Test
    fun pageWithoutALocationGetsTheDevicesGpsFixThroughTheLocationSdk() {
        // device is used to see the GPS requests made to it and to push a fix to their listeners.
        val device = deviceWithGps()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/city.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The WebView is taken as the first child of phWebLayout, which shows the activity adds it
        // to that layout at runtime rather than giving it an id.
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        // The answer comes back later through loadUrl, and the callbackId "g1" is what identifies
        // it.
        bridge.callNative("""{"service":"SystemUtil","method":"getCityInfo","model":{},"callbackId":"g1"}""")
        // The fix must not be sent before the SDK has registered its GPS request, or no listener
        // would receive it.
        waitFor("the SDK's GPS request", 100) { device.getLocationRequests(GPS_PROVIDER).isNotEmpty() }
        device.simulateLocation(gpsFix(30.27, 120.15))
        // lastLoadedUrl is null until something is loaded, so the safe call plus == true treats a
        // missing script as not answered yet.
        waitUntil("the page's answer") { shadowOf(webView).lastLoadedUrl?.contains("g1") == true }
        val script = shadowOf(webView).lastLoadedUrl
        // The answer is a script call with one JSON argument: the text between the first '(' and
        // the last ')' is parsed, and its "data" object holds the city.
        val city = JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getJSONObject("data")
        // the SDK moves the fix into the map's GCJ-02 coordinates: within 0.01° of it
        assertEquals(30.27, city.getDouble("lat"), 0.01)
        assertEquals(120.15, city.getDouble("lng"), 0.01)
    }
}
