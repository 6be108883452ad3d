/*
 * Runs the ThirdPay service of the page bridge against GatewayStub. The test first sets up the
 * databases, a stored user, a Fetch client whose auth provider reads that user's token, the stub
 * and HelloAllPayTask, and only then opens the page. getAliReturnUrl answers at once. aliPayOrSign
 * with type PAY starts PaySchemeWebActivity with a url ending in /third/pay/<order>. Once that
 * activity is destroyed, the page receives the order's state: -1 for an unpaid order and 0 for one
 * the stub marks paid.
 */
package com.cytavel.bundlelibrary.web.hybrid

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.DBHelper
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.dalbelio.hybrid.control.HybridControl
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.PayAdsActions
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HybridThirdPayServiceTest {

    @Test
    fun pagePaysAnOrderThroughTheThirdPartyPageAndHearsWhetherItWasPaid() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        HLEnvironmentManagerModule.initDatabase(app)
        // The stored token "t-3" is what the auth provider below hands to Fetch.
        DBAccessor.getInstance().getUserAccessor().saveUserInfo("{\"token\":\"t-3\",\"guid\":\"g-3\"}")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                // When no token is stored, the provider gives an empty string instead of null.
                override fun getToken() = DBAccessor.getInstance().getUserAccessor().getToken() ?: ""
                override fun getUserId() = "g-3"
                override fun getDeviceId() = "d"
            }
        })
        GatewayStub.start()
        // The pay task runs with the application context set on it, after the stub has started, so
        // the page's pay calls find both in place.
        HelloAllPayTask(false, "pro").apply { setContext(app) }.run()

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/pay.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        // answer returns null until the last loaded script mentions this id, so a polling loop can
        // tell a pending call apart from an answered one or from another call's answer.
        fun answer(id: String): JSONObject? {
            val script = shadowOf(webView).lastLoadedUrl ?: return null
            if (!script.contains(id)) return null
            return JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getJSONObject("data")
        }

        fun call(method: String, model: String, id: String) =
            bridge.callNative("""{"service":"ThirdPay","method":"$method","model":$model,"callbackId":"$id"}""")

        call("getAliReturnUrl", "{}", "r1")
        assertEquals("signapp://pay/web_sign_ali", answer("r1")!!.getString("returnUrl"))

        // pay: the server's third-party page opens; when it closes, the order's status is the answer
        fun pay(order: String, id: String): Int {
            call("aliPayOrSign", """{"type":"PAY","serialNumber":"$order","thirdCode":"alipay"}""", id)
            // The pay page may start asynchronously, so the loop idles the main looper and sleeps
            // 10 ms between checks of the page's started queue.
            var opened = shadowOf(page).nextStartedActivity
            val deadline = System.currentTimeMillis() + 10_000
            while (opened == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); opened = shadowOf(page).nextStartedActivity
            }
            assertTrue(opened.getStringExtra("url")!!.endsWith("/third/pay/$order"))
            // Setting up and then destroying the pay activity stands in for the user closing it,
            // and that close is what makes the page get its answer.
            Robolectric.buildActivity(PaySchemeWebActivity::class.java, opened).setup().destroy()
            var result = answer(id)
            while (result == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); result = answer(id)
            }
            // If no answer came before the deadline, result is null and !! fails the test.
            return result!!.getInt("state")
        }
        // o-7 is never marked paid and reads -1. setPaid makes the stub report o-8 as paid, which
        // the page reads as 0.
        assertEquals(-1, pay("o-7", "p1"))
        PayAdsActions.setPaid("o-8")
        assertEquals(0, pay("o-8", "p2"))
    }
}
