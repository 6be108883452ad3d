package io.rong.pet.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.waitUntil
import com.pet.chat.PetConversationActivity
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

/** A signed-in user opens a group's home page, joins the group and lands in its conversation. */
@RunWith(RobolectricTestRunner::class)
class GroupHomePageActivityTest {

    @Test
    fun joinsTheGroupAndOpensItsConversation() {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, PetConversationActivity::class.java)

        val intent = Intent(app, GroupHomePageActivity::class.java).putExtra("groupId", "1001")
        val activity = Robolectric.buildActivity(GroupHomePageActivity::class.java, intent).setup().get()
        val join = activity.findViewById<TextView>(R.id.tv_enjoy_group)
        waitUntil { join.visibility == View.VISIBLE }

        join.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PetConversationActivity::class.java.name, next.component?.className)
        assertEquals("1001", next.getStringExtra("targetId"))
        assertEquals("group", next.getStringExtra("ConversationType"))
        assertTrue(RongIMClient.groupMembers("1001").contains("1001"))
        assertTrue(activity.isFinishing)
    }
}
