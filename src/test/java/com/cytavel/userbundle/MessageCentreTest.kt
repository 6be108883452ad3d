package com.cytavel.userbundle

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.MessageIMActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.texts
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** /user/message opens the message centre: the server's notices, then the activity tab's messages. */
@RunWith(RobolectricTestRunner::class)
class MessageCentreTest {
    private val phone = "13900003333"

    @Test
    fun routeOpensNoticesAndActivityMessages() {
        signInThroughGateway(phone)
        AccountActions.messages(GatewayStub.store(), "account.activityMsg:$phone")
            .add(mutableMapOf<String, Any>("msgId" to "a1", "title" to "领猫粮", "content" to "喂猫得积分", "timestamp" to 1L))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/user/message").start()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MessageIMActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(MessageIMActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { texts(list).contains("欢迎注册") }

        page.findViewById<View>(R.id.tab_activity).performClick()
        val activities = page.findViewById<RecyclerView>(R.id.mRv)
        waitUntil { texts(activities).contains("领猫粮") }
    }
}
