/*
 * Robolectric tests of the mall's product jumps, account binding, the shop and authorisation
 * routes, and the mall bridges in hybrid pages and mini-apps. Before each test, gateway() sets up
 * the environment database and Fetch with fixed credentials (token "mall-user", user "7"). It also
 * creates the location manager, starts GatewayStub and initialises the mall service. Tests then
 * call PetMallProductNavi, the mall service, routed activities, or a bridge built by page() or
 * inside the mini-app test. Binding state lives in GatewayStub.store(), which later checks read
 * back. The local waitFor polls the main looper until an answer arrives.
 */
package com.pet.mall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.webview.BrifrostBrowser
import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.dalbelio.hybrid.control.HybridControl
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.youzan.androidsdkx5.YouzanBrowser
import com.pet.mall.baichuang.PetMallProductNavi
import com.pet.mall.service.MallServiceInit
import com.pet.mall.taobao.TaoBaoCodeType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Mall jobs: product jumps, shop account binding, the shop (pet/market), the PDD/JD authorisation page (pet/duoduo) and the mall bridges of H5 pages and mini-apps. */
@RunWith(RobolectricTestRunner::class)
class PetMallProductNaviTest {

    @Before
    fun gateway() {
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication())
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "mall-user"
                override fun getUserId() = "7"
                override fun getDeviceId() = "d"
            }
        })
        // the app's start creates the location manager on the main thread (its handler lives there)
        LocationManager.getInstance()
        GatewayStub.start()
        MallServiceInit.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Idles the main looper, then returns the first non-null value from get. If no value has
     * appeared after 10 s, check fails with the given message; between tries it sleeps 10 ms. The
     * value is read before the deadline check, so one that appears at the last poll still counts.
     */
    private fun <T> waitFor(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { what }
            Thread.sleep(10)
        }
    }

    @Test
    fun jdProductJumpOpensThePromoteLink() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Origin 2 and SKU "sku42" must both appear in the opened view link.
        PetMallProductNavi.jumpJDDuoDuoByUrl(activity, 2, "sku42")
        val opened: Intent = waitFor("no jump") { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://item.shop.example/2/sku42", opened.dataString)
    }

    @Test
    fun bindingAShopAccountMakesItsAuthCheckTrue() {
        var before: Boolean? = null
        PetMallProductNavi.checkAuth(2) { before = it }
        // Before binding, origin 2 reports not authorised.
        assertEquals(false, waitFor("no check") { before })

        var bound: Int? = null
        // A null result code is mapped to -1, so the wait still ends and the assertion fails
        // instead of timing out.
        MallServiceInit.getMallService().bindMallUserAccount("tok", 2) { _, code, _ -> bound = code ?: -1 }
        assertEquals(0, waitFor("no bind") { bound })

        var after: Boolean? = null
        PetMallProductNavi.checkAuth(2) { after = it }
        assertEquals(true, waitFor("no check") { after })
        var other: Boolean? = null
        // Binding is per origin: after binding origin 2, origin 3 still reports false.
        PetMallProductNavi.checkAuth(3) { other = it }
        assertEquals(false, waitFor("no check") { other })
    }

    private fun signIn(): Activity {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        // Stores the user record in the database, with the same token as the Fetch credentials.
        DBAccessor.getInstance().userAccessor.saveUserInfo("{\"token\":\"mall-user\",\"guid\":\"g\"}")
        // what the login keeps of the user
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "7")
            .putString2("key_miaowa_nickname_info", "阿花").putString2("key_miaowa_avatar_info", "")
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun marketRouteOpensTheShopSignedInAsTheUser() {
        val from = signIn()
        // The shop page's address is passed percent-encoded in the route's url parameter.
        HelloRouter.createPathRequest(from, "/pet/market?url=https%3A%2F%2Fshop.example%2Fhome").start()
        val mall = Robolectric.buildActivity(PetMallActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val shop = mall.findViewById<YouzanBrowser>(R.id.view_mall)
        // Waits until the store holds a shop binding for user 7 and checks its value.
        assertEquals("yz7", waitFor("no shop binding") { (GatewayStub.store()["youzan"] as? Map<*, *>)?.get("7") })
        // Uses the browser's url, or else the last URL loaded into its inner WebView as the shadow
        // records it.
        assertEquals("https://shop.example/home", waitFor("no shop page") { shop.url ?: (shop.view as? android.webkit.WebView)?.let { shadowOf(it).lastLoadedUrl } })
    }

    @Test
    fun duoduoRouteOpensThePddAuthorisationPage() {
        val from = signIn()
        // Clearing every "mallBound:" key leaves no account bound for this test.
        GatewayStub.store().keys.removeIf { it.startsWith("mallBound:") } // no shop account bound yet
        HelloRouter.createPathRequest(from, "/pet/duoduo").start()
        val page = Robolectric.buildActivity(PetMallDuoDuoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Reads and discards the first started activity, so the next read returns the one started
        // by the tap.
        shadowOf(page).nextStartedActivity // the app's store page
        page.findViewById<android.view.View>(R.id.pet_duoduo_auth).performClick()
        val auth: Intent = waitFor("no auth page") { shadowOf(page).nextStartedActivity }
        assertEquals(PetMallWebActivity::class.java.name, auth.component?.className)
        assertEquals(3, auth.getIntExtra("origin", 0))
        // Origin 3 appears both as an extra and in the authorisation link's query.
        assertEquals("https://auth.shop.example/authorize?origin=3&redirect_uri=https%3A%2F%2Fbind.shop.example%2Fdone", auth.getStringExtra("url"))
    }

    @Test
    fun jdAuthorisationPageWithoutARedirectOpensTheJdLink() {
        val url = "https://item.shop.example/2/sku42"
        val intent = Intent(RuntimeEnvironment.getApplication(), PetMallWebActivity::class.java).putExtra("origin", 2).putExtra("url", url)
        val page = Robolectric.buildActivity(PetMallWebActivity::class.java, intent).setup().get()
        // Advances the main looper by 1 s so a delayed jump can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(url, shadowOf(page).nextStartedActivity.dataString)
    }

    /** Opens a page in the hybrid container; its bridge call waits for the answer to the call's id. */
    private fun page(): Pair<Activity, (String, String) -> JSONObject> {
        // The hybrid page is started from a bare host, and the recorded intent is then built into
        // the container page.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/mall.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        // The native bridge is the JavaScript interface the page registered as "AppFunctions".
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        return page to { call, id ->
            bridge.callNative(call)
            waitFor("no answer to $id") {
                // An answer is a URL loaded back into the WebView that contains the call's
                // callbackId. The JSON between its first "(" and its last ")" is parsed.
                shadowOf(webView).lastLoadedUrl?.takeIf { it.contains("\"callbackId\":\"$id\"") }
                    ?.let { JSONObject(it.substring(it.indexOf('(') + 1, it.lastIndexOf(')'))) }
            }
        }
    }

    @Test
    fun taobaoBridgeOpensAnItemLinkOrReportsTheRefusedTaobaoLogin() {
        val (activity, call) = page()
        val url = "https://item.taobao.example/42"
        // With auth false, the jump opens the item link directly and answers with code 0.
        val opened = call("""{"service":"AliBC","method":"taobaoJumpByUrl","model":{"url":"$url","auth":false},"callbackId":"t1"}""", "t1")
        assertEquals(0, opened.getInt("code"))
        assertEquals(url, shadowOf(activity).nextStartedActivity.dataString)

        // by default the jump needs a bound Taobao account: none is bound and the Taobao login is refused
        val refused = call("""{"service":"AliBC","method":"taobaoJumpByUrl","model":{"url":"$url"},"callbackId":"t2"}""", "t2")
        assertEquals(-1, refused.getInt("code"))
        // The refused login is reported as code -1, with the AUTH_ERROR code under data.
        assertEquals(TaoBaoCodeType.AUTH_ERROR.code, refused.getJSONObject("data").getInt("errorCode"))
    }

    @Test
    fun shopBridgeTellsThePageWhetherItsShopAccountIsBound() {
        val (_, call) = page()
        val before = call("""{"service":"PetEC","method":"getBindInfo","model":{"origin":3},"callbackId":"e1"}""", "e1")
        // isBind is 0 before any account of origin 3 is bound, and 1 once bindMallUserAccount has
        // answered code 0.
        assertEquals(0, before.getJSONObject("data").getInt("isBind"))
        var bound: Int? = null
        MallServiceInit.getMallService().bindMallUserAccount("tok", 3) { _, code, _ -> bound = code ?: -1 }
        assertEquals(0, waitFor("no bind") { bound })
        val after = call("""{"service":"PetEC","method":"getBindInfo","model":{"origin":3},"callbackId":"e2"}""", "e2")
        assertEquals(1, after.getJSONObject("data").getInt("isBind"))
    }

    @Test
    fun shopBridgeRefusesALogoutOfAShopOtherThanTaobao() {
        val (_, call) = page()
        // A logout for origin 3 is answered with code -1.
        val answer = call("""{"service":"PetEC","method":"logout","model":{"origin":3},"callbackId":"o1"}""", "o1")
        assertEquals(-1, answer.getInt("code"))
    }

    @Test
    fun miniAppMallPluginsAnswerByName() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Called for its effect of starting the mini-app browser; the started intent is read on
        // the next line.
        BiFrostServiceManager.getBiFrostService().isBifrostUrl(host, "cynorex://cytavel.com/bifrost?name=AppPet&appId=2021&page=pages/mall")
        val browser = Robolectric.buildActivity(BrifrostBrowser::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = browser.findViewById<ViewGroup>(R.id.webviewContainer).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("BifrostBridge")
        // The bridge's call method is invoked reflectively by name, with accessibility forced on.
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
        fun ask(plugin: String, params: String, id: String): JSONObject {
            call.invoke(bridge, plugin, params, id)
            return waitFor("no answer to $id") {
                // An answer is evaluated JavaScript of the form bifrostCallback("a1",{...}). The
                // JSON runs from the "{" after the first ",{" up to the last ")".
                shadowOf(webView).lastEvaluatedJavascript?.takeIf { it.contains("bifrostCallback(\"$id\",") }
                    ?.let { JSONObject(it.substring(it.indexOf(",{") + 1, it.lastIndexOf(')'))) }
            }
        }

        val url = "https://item.taobao.example/42"
        // params is a JSON string nested inside the JSON, hence the escaped quotes.
        assertEquals(true, ask("AliBC", """{"method":"taobaoJumpByUrl","params":"{\"url\":\"$url\",\"auth\":false}"}""", "a1").getBoolean("success"))
        assertEquals(url, shadowOf(browser).nextStartedActivity.dataString)

        var bound: Int? = null
        MallServiceInit.getMallService().bindMallUserAccount("tok", 3) { _, code, _ -> bound = code ?: -1 }
        assertEquals(0, waitFor("no bind") { bound })
        // Here isBind sits at the top of the answer, not under data as in the hybrid page's
        // answer.
        assertEquals(1, ask("PetEC", """{"method":"getBindInfo","params":"{\"origin\":3}"}""", "e1").getInt("isBind"))
    }
}
