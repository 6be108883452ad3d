/*
 * Tests the first-run landing demo over the recommend feed, signed in with notifications turned
 * off. The home is built without start-up helpers other than privacy and sign-in; its first start
 * launches the permission page, which is left unanswered. A local broadcast then opens the demo
 * room, and the test walks its guides: switch camera, feed, the two dialogs, then the landing
 * cards page built from its intent. Coming back to the home, the notification prompt is tapped
 * away. The test ends when the demo fragment is gone and the feed's first block is a different
 * object from before.
 */
package com.hello.pet.livefeed

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.hello.pet.R
import com.hello.pet.livefeed.activity.BlockSubscribeTextureActivity
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.block.PetLandLiveBlockFragment
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.texts
import com.hello.pet.testing.waitFor
import org.junit.Assert.assertEquals
import com.yanzhenjie.permission.PermissionActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The first-run "cloud feeding" demo over the home feed (a class of its own: the demo leaves app-wide state behind). */
@RunWith(RobolectricTestRunner::class)
class PetLandingDemoTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search that returns the first fragment of the type, checking each fragment
     * before its children and descending only into added ones.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else if (it.isAdded) find(it.childFragmentManager, type) else null }

    @Test
    fun theDemoFeedsItsCatAsksToTurnOnNotificationsAndThenReloadsTheFeed() {
        // Notifications are off before the home starts, so the demo's closing prompt, which asks
        // to turn them on, is shown.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        signInWithStoredToken()
        preloadAlerts()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        // The controller is kept locally, since the later pause and resume drive this same
        // activity.
        val home = Robolectric.buildActivity(PortalActivity::class.java).setup()
        // the home's first show asks its permissions (left unanswered)
        assertEquals(PermissionActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component?.className)
        var recommend: PetRecommendFragment? = null
        waitFor("recommend feed loaded", 100) {
            recommend = find(home.get().supportFragmentManager, PetRecommendFragment::class.java)
            (recommend?.fetchAdapter()?.itemCount ?: 0) > 0
        }
        // Kept to compare by reference at the end: a reloaded feed holds a new block object, even
        // if its data is equal.
        val shownBlock = recommend!!.fetchAdapter()!!.getBlockData(0)

        // The demo is opened through this local broadcast, not through any tap in the UI.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.hello.pet.landing.showlanding"))
        var land: PetLandLiveBlockFragment? = null
        waitFor("the demo room shown", 100) {
            // The demo room is looked up under the recommend fragment's children, where the live
            // blocks are.
            land = find(recommend!!.childFragmentManager, PetLandLiveBlockFragment::class.java)
            land?.view?.isShown == true
        }
        val room = land!!.requireView()
        assertEquals("云投喂1号直播间", room.findViewById<TextView>(R.id.tv_cat_house_name).text.toString())
        // Any view text containing the line is enough; the chat text need not match in full.
        waitFor("the demo chat shown", 100) { texts(room).any { it.contains("刚刚投喂了1次猫粮") } }
        // the top camera's guide to switch to the feeder's camera, then its guide to feed
        waitFor("the switch guide", 100) { room.findViewById<View>(R.id.pet_land_masker).visibility == View.VISIBLE }
        room.findViewById<View>(R.id.ll_fore_switch).performClick()
        // The feed guide counts as shown when the real feed button turns INVISIBLE.
        waitFor("the feed guide", 100) { room.findViewById<View>(R.id.ll_feed).visibility == View.INVISIBLE }
        room.findViewById<View>(R.id.ll_fore_feed).performClick()
        // The two dialog taps must run in this order, since the second dialog follows the first.
        tapInDialog("看猫猫吃饭")
        tapInDialog("完成")
        // the landing cards page; back from it the demo asks to turn on notifications
        waitFor("the landing cards page opened", 100) { shadowOf(home.get()).peekNextStartedActivity() != null }
        // Takes the started intent off the queue; the wait above only peeked at it.
        val cards = shadowOf(home.get()).nextStartedActivity
        assertEquals(BlockSubscribeTextureActivity::class.java.name, cards.component?.className)
        // it shows the nearest cat house's card (getCatHouseCardList, preloaded with the feed)
        val picker = Robolectric.buildActivity(BlockSubscribeTextureActivity::class.java, cards).setup().get()
        waitFor("the nearest house's card", 100) { picker.findViewById<TextView>(R.id.tv_card_name).text.isNotEmpty() }
        assertEquals("猫屋 house-1", picker.findViewById<TextView>(R.id.tv_card_name).text.toString())
        // Pausing and resuming the home stands in for coming back from the cards page; the
        // notification prompt appears after it.
        home.pause().resume()
        tapInDialog("我知道了")
        // Both must hold at once: the demo fragment is removed and the first block has been
        // replaced.
        waitFor("the demo closed and the feed reloaded", 100) {
            find(recommend!!.childFragmentManager, PetLandLiveBlockFragment::class.java) == null &&
                recommend!!.fetchAdapter()!!.getBlockData(0) !== shownBlock
        }
    }
}
