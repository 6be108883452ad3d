package io.rong.pet.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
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

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun joinsTheGroupAndOpensItsConversation() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        DBHelper.init(app)
        DBAccessor.getInstance().userAccessor.saveUserInfo("{\"token\":\"t\",\"guid\":\"g\"}")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "t"
                override fun getUserId() = "1001"
                override fun getDeviceId() = "d"
            }
        })
        GatewayStub.start()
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
