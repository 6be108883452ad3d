/*
 * Each test opens GroupHomePageActivity for group 1001 through openGroupHome, which signs in,
 * preloads alerts and waits for the join button to show before returning. Joining must start the
 * conversation activity registered with RouteUtils, carrying the group id and the group
 * conversation type, put user 1001 among the group's IM members and finish the home page. Sharing
 * must pass the group id to PostCardActivity under ChatGroup_id.
 */
package io.rong.pet.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.waitUntil
import com.pet.chat.PetConversationActivity
import com.pet.circle.main.PostCardActivity
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A signed-in user on a group's home page joins the group (landing in its conversation) or shares it to the circle. */
@RunWith(RobolectricTestRunner::class)
class GroupHomePageActivityTest {

    /** A signed-in user's page of group 1001, once its home data has loaded. */
    private fun openGroupHome(): GroupHomePageActivity {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        preloadAlerts()
        // The user id stored here, 1001, is the id the join test later looks for among group
        // 1001's members.
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        // Registering PetConversationActivity makes RouteUtils open the conversation there, which
        // is the class the join test expects.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, PetConversationActivity::class.java)

        val intent = Intent(app, GroupHomePageActivity::class.java).putExtra("groupId", "1001")
        val activity = Robolectric.buildActivity(GroupHomePageActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.tv_enjoy_group).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun joinsTheGroupAndOpensItsConversation() {
        val activity = openGroupHome()
        // Waiting for the group name in the magic layout makes sure the home data, not only the
        // button, has loaded before the click.
        waitUntil { "猫友互助群" in com.hello.pet.testing.texts(activity.findViewById(R.id.home_page_magiclayout)) }
        val join = activity.findViewById<TextView>(R.id.tv_enjoy_group)
        join.performClick()
        // The launch may come after performClick returns, so the test polls with peek, which
        // leaves the Intent queued for the read below.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PetConversationActivity::class.java.name, next.component?.className)
        assertEquals("1001", next.getStringExtra("targetId"))
        assertEquals("group", next.getStringExtra("ConversationType"))
        assertTrue(RongIMClient.groupMembers("1001").contains("1001"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sharingTheGroupToTheCircleOpensThePostPageWithTheGroup() {
        val activity = openGroupHome()
        activity.findViewById<View>(R.id.iv_share).performClick()
        tapInDialog("分享到猫社圈")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val post = shadowOf(activity).nextStartedActivity
        assertEquals(PostCardActivity::class.java.name, post.component?.className)
        assertEquals("1001", post.getStringExtra("ChatGroup_id"))
    }
}
