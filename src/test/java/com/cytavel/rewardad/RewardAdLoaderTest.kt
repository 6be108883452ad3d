/*
 * Four Robolectric tests reach the reward-video loader from four entry points: its intent factory,
 * a router link, a Flutter-style service call through BaseSparrowService, and a JavaScript bridge
 * call inside a web page. Each test first runs gateway(), which prepares the database and network
 * layer and starts the stub gateway that serves the task's slot. Slot and video arrive
 * asynchronously, so each test loops up to 300 times, sleeping and idling the main looper. It
 * stops when its signal appears: a second dialog, a finished page, an answer or a callback URL.
 */
package com.cytavel.rewardad

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity
import com.cytavel.router.HelloRouter
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.dalbelio.hybrid.control.HybridControl
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A reward task's video comes from the task's slot, plays to its end and closes the loader page. */
@RunWith(RobolectricTestRunner::class)
class RewardAdLoaderTest {
    /**
     * Fetch.retrofitMap is cleared after Fetch.init so requests are built afresh against the newly
     * started stub, not from clients cached by an earlier test.
     */
    private fun gateway() = RuntimeEnvironment.getApplication().also { app ->
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        Fetch.retrofitMap.clear()
        GatewayStub.start()
    }

    @Test
    fun taskVideoPlaysToItsEndThenThePageCloses() {
        val app = gateway()

        // Arguments are scene, sub-scene, task code and platform, the same four fields the other
        // tests pass by link, map or JSON.
        val intent = RewardAdLoaderActivity.createIntent(app, "feed", "daily", "task-7", "android")
        val activity = Robolectric.buildActivity(RewardAdLoaderActivity::class.java, intent).setup().get()
        // the slot comes from the gateway, then the video shows over the page
        for (i in 0 until 300) {
            // More than one shown dialog with the latest still showing means the video is up over
            // the loading dialog.
            if (ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getShownDialogs().size > 1) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(activity.isFinishing)
        // Advances the main looper's clock by 4 s so the video reaches its end. The page, still
        // open before, must be finishing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rewardVideoLinkPlaysItsTasksVideo() {
        gateway()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The link's query carries the task fields that createIntent otherwise takes as arguments.
        HelloRouter.open(host, "/reward_ad/reward_video?taskCode=task-10&sceneNameEn=feed&subSceneNameEn=daily&platform=android")
        val activity = Robolectric.buildActivity(RewardAdLoaderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        for (i in 0 until 300) {
            if (ShadowDialog.getShownDialogs().size > 1 || activity.isFinishing) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the task's video shows over the loading dialog; a link without its task fails and closes the page
        assertFalse(activity.isFinishing)
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun flutterTaskCallPlaysTheVideoOverTheTopPageAndAnswersOnceRewarded() {
        gateway()
        // A resumed activity becomes the top page the video plays over, although it is never
        // referenced again.
        Robolectric.buildActivity(Activity::class.java).setup()
        val answers = mutableListOf<Any?>()
        val task = mapOf("taskCode" to "task-8", "sceneNameEn" to "feed", "subSceneNameEn" to "daily", "platform" to "android")
        // call returns true when the service and method are found. Its callback collects the
        // answer, which must end up as a single map with code 0 and message "success".
        assertTrue(BaseSparrowService.call("rewardAd", "loadRewardTaskAd", task) { answers.add(it) })
        for (i in 0 until 300) {
            if (answers.isNotEmpty()) break
            Thread.sleep(10)
            // idleFor moves looper time forward 100 ms each round, so delayed posts run within the
            // loop instead of only at the sleep's pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(listOf(mapOf("code" to 0, "message" to "success")), answers)
    }

    @Test
    fun webPageTaskCallPlaysTheVideoAndHearsItRewarded() {
        gateway()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens a local page through PhWebStarter. PhAgencyActivity is built from the started
        // intent, and its web view is the first child of phWebLayout.
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/task.html").start()
        val page = Robolectric.buildActivity(PhAgencyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<ViewGroup>(R.id.phWebLayout).getChildAt(0) as WebView
        (shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl).callNative(
            """{"service":"rewardAd","method":"loadRewardTaskAd","callbackId":"t1",
            "model":{"taskCode":"task-9","sceneNameEn":"feed","subSceneNameEn":"daily","platform":"android"}}""")
        // callNative received the JSON a page would send, with callbackId "t1". The reply comes
        // back as a URL loaded into the web view containing that id, and the assertion looks for
        // "rewarded":true in it.
        for (i in 0 until 300) {
            if (shadowOf(webView).lastLoadedUrl?.contains("t1") == true) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(shadowOf(webView).lastLoadedUrl!!.contains(""""rewarded":true"""))
    }
}
