/*
 * Drives share links through UMLinkManager.handleActivity on a plain Activity built with the link
 * as its intent, after UriRouterTask has been run with the application context. In each test the
 * first handling of a link starts no page, and a later handling of the same link starts the page
 * the link points to, read back with shadowOf(activity).nextStartedActivity. The three tests cover
 * a topic link, an openWeb link checked against the host of its web address, and a live room link
 * whose room the gateway store answers for.
 */
package com.cytavel.atlas

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.atlas.umlink.UMLinkManager
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.startGatewayForStoredSession
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Share links opening the app: the first one only marks the install, later ones open their page. */
@RunWith(RobolectricTestRunner::class)
class UMLinkShareTest {

    @Test
    fun shareLinkOpensItsPageOnceTheAppIsInstalled() {
        UriRouterTask(false, "pro").apply { setContext(RuntimeEnvironment.getApplication()) }.run()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("cynorex://cytavel.com/share?shareType=5&topicId=9&shareUserId=u1"))
        val activity = Robolectric.buildActivity(Activity::class.java, link).setup().get()

        // Idling the main looper runs any work the first handling posted, so the null check below
        // also covers a start that would happen later.
        UMLinkManager.getInstance().handleActivity(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)

        // Handling the same activity again now opens a page: shareType=5 with topicId=9 leads to
        // the topic detail screen, and topicId is carried over as an extra.
        UMLinkManager.getInstance().handleActivity(activity)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("com.pet.circle.main.activity.PetTopicDetailActivity", opened.component!!.className)
        assertEquals("9", opened.getStringExtra("topicId"))
    }

    @Test
    fun openWebLinkOpensOnlyTheAppsOwnPages() {
        signInThroughGateway("13900000066")
        // Drops the starts left by sign-in, so only what each opened() call starts is read.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        UriRouterTask(false, "pro").apply { setContext(RuntimeEnvironment.getApplication()) }.run()
        fun opened(page: String): Intent? {
            // Uri.encode keeps the page's slashes, colon and query from splitting the webUrl
            // parameter, so the page arrives whole in the url extra.
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("cynorex://cytavel.com/share?router=openWeb&shareUserId=u1&webUrl=" + Uri.encode(page)))
            val activity = Robolectric.buildActivity(Activity::class.java, link).setup().get()
            UMLinkManager.getInstance().handleActivity(activity)
            return shadowOf(activity).nextStartedActivity
        }
        // The first openWeb link opens nothing; the identical second one opens the page with its
        // address in url; a page on another host opens nothing even though it is not the first
        // link.
        assertNull(opened("https://m.pet.example/activity/7"))
        assertEquals("https://m.pet.example/activity/7", opened("https://m.pet.example/activity/7")!!.getStringExtra("url"))
        assertNull(opened("https://news.example/today"))
    }

    @Test
    fun liveShareLinkOfARoomThatIsLiveOpensOnlyTheRoom() {
        startGatewayForStoredSession()
        val app = RuntimeEnvironment.getApplication()
        UriRouterTask(false, "pro").apply { setContext(app) }.run()
        // Stores the same id that the link carries as userId, under the named share-info
        // preferences.
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        // The gateway store now answers for room live-9 with a stream link, which is the case the
        // test treats as a live room.
        GatewayStub.store()["livefeed.userLive.live-9"] = mapOf("id" to "live-9", "streamLink" to "rtmp://push.live.example/live/live-9")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("cynorex://cytavel.com/share?shareType=3&roomId=live-9&userId=1001&businessId=h1&blockType=1"))
        val activity = Robolectric.buildActivity(Activity::class.java, link).setup().get()
        UMLinkManager.getInstance().handleActivity(activity)
        shadowOf(Looper.getMainLooper()).idle()

        UMLinkManager.getInstance().handleActivity(activity)
        var opened: Intent? = null
        // The page is not started within handleActivity itself, so the test polls until a start
        // appears and keeps that intent.
        waitUntil("a page opened") { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }
        assertEquals("live-9", opened!!.getStringExtra("id"))
        // Idling once more and finding no second start shows the room is the only page opened.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
