/*
 * These Robolectric tests open the pet mini app from its bifrost link. They drive the pet service
 * by calling the page's BifrostBridge JavaScript interface through reflection. Each answer is read
 * from the last JavaScript the web view evaluated, after idling the main looper.
 */
package com.cynorex.bifrost.main

import android.Manifest
import android.app.Activity
import android.media.MediaPlayer
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.webview.BrifrostBrowser
import com.hello.pet.R
import com.yanzhenjie.permission.PermissionActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MPassPetServiceTest {

    /** The mini app opened from its link: its browser, its page's web view, and a call (args, id) of the pet service through its bridge. */
    private fun openMiniApp(): Triple<BrifrostBrowser, WebView, (String, String) -> Unit> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The browser is built from the host's next started activity, so this check is expected to
        // have started it.
        assertTrue(BiFrostServiceManager.getBiFrostService().isBifrostUrl(host, "cynorex://cytavel.com/bifrost?name=AppPet&appId=2021&page=pages/index"))
        val browser = Robolectric.buildActivity(BrifrostBrowser::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = (browser.findViewById<ViewGroup>(R.id.webviewContainer)).getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("BifrostBridge")
        // The bridge's call method is looked up with three string parameters and made accessible.
        // The returned lambda fixes the first argument to "pet".
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
        return Triple(browser, webView) { args, id -> call.invoke(bridge, "pet", args, id) }
    }

    @Test
    fun miniAppAsksThePetServiceWhetherAPermissionIsGranted() {
        val (browser, webView, pet) = openMiniApp()

        /** The service's answer to call [id]: its "success". */
        fun ask(id: String): Boolean {
            pet("""{"method":"hasAndroidPermission","permission":"${Manifest.permission.CAMERA}"}""", id)
            // Idling the main looper lets the bridge's queued work run before the evaluated
            // JavaScript is read.
            ShadowLooper.idleMainLooper()
            val js = shadowOf(webView).lastEvaluatedJavascript
            assertTrue(js, js.contains("bifrostCallback(\"$id\","))
            // Answers look like bifrostCallback("id",{...}). The JSON object is cut from just
            // after the first "," before "{" up to the last ")".
            return JSONObject(js.substring(js.indexOf(",{") + 1, js.lastIndexOf(')'))).getBoolean("success")
        }

        // The same camera check answers false before the grant and true after granting through the
        // application's shadow. The call ids tell the two answers apart.
        assertEquals(false, ask("1"))
        shadowOf(browser.application).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(true, ask("2"))
    }

    @Test
    fun miniAppLearnsWhetherItWasGivenTheCalendarPermission() {
        val (browser, webView, pet) = openMiniApp()
        fun answer(id: String): String {
            val js = shadowOf(webView).lastEvaluatedJavascript
            assertTrue(js, js.contains("bifrostCallback(\"$id\","))
            return JSONObject(js.substring(js.indexOf(",{") + 1, js.lastIndexOf(')'))).getString("result")
        }

        // asked, and the user denies it in the system dialog
        pet("""{"method":"requestCalendarPermission"}""", "1")
        ShadowLooper.idleMainLooper()
        val asked = shadowOf(browser).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, asked.component?.className)
        // Empty permission and result arrays stand for the user denying the dialog, and the
        // service then answers result "0".
        Robolectric.buildActivity(PermissionActivity::class.java, asked).setup().get().onRequestPermissionsResult(0, arrayOf(), intArrayOf())
        ShadowLooper.idleMainLooper()
        assertEquals("0", answer("1"))

        // once given, asking again answers at once
        shadowOf(browser.application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        pet("""{"method":"requestCalendarPermission"}""", "2")
        ShadowLooper.idleMainLooper()
        assertEquals("1", answer("2"))
    }

    @Test
    fun miniAppHearsTheSoundItAsksForAfterAnEarlierOneEnded() {
        val (_, _, pet) = openMiniApp()
        val players = mutableListOf<MediaPlayer>()
        // Every MediaPlayer the shadow creates is collected, so the newest one can be checked at
        // the end.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val (meow, purr) = "https://example.com/meow.mp3" to "https://example.com/purr.mp3"
        // Each URL is registered with a 1000 ms duration and no preparation delay, so idling two
        // seconds lets the first sound finish.
        for (url in listOf(meow, purr)) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))

        pet("""{"method":"petPlayAudio","audioURL":"$meow","autoCache":false}""", "1")
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the meow plays to its end
        pet("""{"method":"petPlayAudio","audioURL":"$purr","autoCache":false}""", "2")
        ShadowLooper.idleMainLooper()
        // The newest player must hold the purr source and be playing, which shows that playback
        // moved on from the ended meow.
        val last = players.last()
        assertEquals(DataSource.toDataSource(purr), shadowOf(last).dataSource)
        assertTrue(last.isPlaying)
    }
}
