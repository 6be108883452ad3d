/*
 * openPage opens the app's web container on a local page and builds PhAgencyActivity from the
 * intent PhWebStarter starts. It returns the activity with its WebView and the HybridControl
 * registered as the AppFunctions JavaScript interface. Tests call callNative with JSON naming a
 * service and a method. Replies are read from the last URL the WebView loaded, which is a script
 * calling back with the answer as its argument.
 */
package com.dalbelio.hybrid

import android.app.Activity
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.amap.api.location.AMapLocation
import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.mapbundle.LocationManager
import com.dalbelio.hybrid.control.HybridControl
import com.hello.pet.R
import com.hello.pet.testing.signInWithStoredToken
import com.yanzhenjie.permission.PermissionActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The business modules' bridges, called by their names from a page in the app's container (business/pet also prompts for notifications and closes the page). */
@RunWith(RobolectricTestRunner::class)
class AppBridgesTest {

    private fun openPage(): Triple<PhAgencyActivity, WebView, HybridControl> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/apply.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The WebView is taken as the first child of phWebLayout.
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        return Triple(page, webView, shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl)
    }

    @Test
    fun petUserAndIdentityBridgesAnswerThePageByName() {
        val (_, webView, bridge) = openPage()

        // Extracts the JSON between the first '(' and the last ')' of the callback script. The id
        // check makes sure the script answers this call and not an earlier one.
        fun call(service: String, method: String, model: String, id: String): JSONObject {
            bridge.callNative("""{"service":"$service","method":"$method","model":$model,"callbackId":"$id"}""")
            val script = shadowOf(webView).lastLoadedUrl
            assertTrue(script, script.contains("\"$id\""))
            return JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')))
        }

        // Has no callbackId: setStorageValue is called for its effect, and the next call reads the
        // value back.
        bridge.callNative("""{"service":"business/pet","method":"setStorageValue","model":{"spKey":"applyStep","spValue":"2"}}""")
        val stored = call("business/pet", "getStorageValue", """{"spKey":"applyStep"}""", "p1")
        // data arrives as a JSON string, so it is parsed a second time.
        assertEquals("2", JSONObject(stored.getString("data")).getString("spValue"))

        // A location pushed into LocationManager gives getLocalCityInfo a city to report.
        LocationManager.getInstance().updateAMapLocation(AMapLocation("gps").apply {
            latitude = 30.27; longitude = 120.15; city = "杭州市"; cityCode = "0571"; adCode = "330106"
        })
        val city = call("business/user", "getLocalCityInfo", "{}", "u1")
        assertEquals(0, city.getInt("code"))
        assertEquals("0571", city.getJSONObject("data").getString("cityCode"))

        val device = call("identityVerify", "getDeviceInfo", "{}", "i1")
        assertEquals(0, device.getInt("code"))
        assertTrue(device.getString("data"), device.getString("data").contains("appVersion"))
    }

    @Test
    fun petBridgeOffersTheNotificationSettingsWhileNotificationsAreOff() {
        signInWithStoredToken()
        // Notifications are switched off, which is the case in which the bridge offers the prompt.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val (page, _, bridge) = openPage()
        bridge.callNative("""{"service":"business/pet","method":"openNotificationIfNeed","model":{}}""")
        // Tapping agreement_tv on the prompt dialog is expected to start the permission screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreement_tv).performClick()
        assertEquals(PermissionActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun petBridgeClosesThePage() {
        val (page, _, bridge) = openPage()
        bridge.callNative("""{"service":"business/pet","method":"closeWebView","model":{}}""")
        // Checked right after the call, so closeWebView has to finish the page synchronously.
        assertTrue(page.isFinishing)
    }
}
