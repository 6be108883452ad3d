/*
 * Drives GameService through HybridManager's service holder the same way page JavaScript would,
 * and reads each answer back from the script that the callback handler loads into the web view.
 * setUp starts the gateway helper and builds the holder around a fake IWebView whose loadUrl
 * records each script. call sends one request and parses the JSON argument out of the script that
 * carries its callback id. The test lights a medal and then asks for the medal map, so the second
 * call depends on the state the first one left on the gateway.
 */
package com.hello.game.container

import android.webkit.WebView
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.JsCallbackHandler
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GameServiceTest {
    /**
     * Every script the callback handler passes to loadUrl, in arrival order; call looks answers up
     * by callback id, so ids must differ within a test.
     */
    private val scripts = mutableListOf<String>()
    private lateinit var holder: HybridManager.ServiceHolder

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        startGateway("game-user", "1", "d")
        holder = HybridManager.ServiceHolder(null, WebView(app), JsCallbackHandler(object : IWebView {
            override fun loadUrl(url: String) { scripts.add(url) }
            override fun getUrl() = "file:///android_asset/index.html"
        }))
    }

    private fun call(method: String, model: String, id: String): JSONObject {
        val proto = JsCallProto().apply {
            service = "GameService"; this.method = method; this.model = model; callbackId = id
        }
        assertTrue(holder.call(proto))
        // The answer arrives asynchronously, so waiting for a script that mentions the id keeps
        // first below from throwing on a list that has no match yet.
        waitUntil { scripts.any { it.contains(id) } }
        val script = scripts.first { it.contains(id) }
        // Takes the text between the first '(' and the last ')', so a script of the form fn({...})
        // yields {...}; this expects the JSON to be the only argument and no '(' to come before
        // it.
        return JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')))
    }

    @Test
    fun requestLightsAMedalAndTheMapShowsIt() {
        val lit = call("request", """{"action":"pet.user.receiveUserMedal","medalId":"m7"}""", "c1")
        assertEquals(0, lit.getInt("code"))
        assertEquals("m7", lit.getJSONObject("data").getString("id"))

        val map = call("request", """{"action":"pet.user.getMedalMap"}""", "c2")
        val medals = map.getJSONObject("data").getJSONArray("medalMap")
        assertEquals(1, medals.length())
        assertEquals(1, medals.getJSONObject(0).getInt("status"))
    }
}
