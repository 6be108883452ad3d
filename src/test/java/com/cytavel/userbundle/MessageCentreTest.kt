/*
 * Signs in through the gateway stub, seeds message lists in the stub, and checks what the message
 * centre shows. The first test enters through the /user/message route from a bare activity. The
 * second builds the page directly and pages through notices with the refresh layout. Items are
 * added to the list that AccountActions.messages returns for a stub key.
 */
package com.cytavel.userbundle

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.MessageIMActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.texts
import com.hello.pet.testing.waitFor
import com.hello.pet.testing.waitUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
        // The activity tab reads the activityMsg key, while the notice list reads the msg key used
        // in the second test.
        AccountActions.messages(GatewayStub.store(), "account.activityMsg:$phone")
            .add(mutableMapOf<String, Any>("msgId" to "a1", "title" to "领猫粮", "content" to "喂猫得积分", "timestamp" to 1L))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/user/message").start()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MessageIMActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(MessageIMActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        // 欢迎注册 is not seeded by this test, so it comes from what the stub already holds for the
        // new user.
        waitUntil { texts(list).contains("欢迎注册") }

        page.findViewById<View>(R.id.tab_activity).performClick()
        val activities = page.findViewById<RecyclerView>(R.id.mRv)
        waitUntil { texts(activities).contains("领猫粮") }
    }

    @Test
    fun olderNoticesStillLoadAfterARefresh() {
        signInThroughGateway(phone)
        // Inserts 24 notices at index 0, ahead of any the stub already holds, with createDate 1 to
        // 24.
        AccountActions.messages(GatewayStub.store(), "account.msg:$phone").addAll(0, (1..24).map {
            mutableMapOf<String, Any>("msgId" to "n$it", "typeName" to "账号通知", "msgTitle" to "通知$it", "msgContent" to "", "createDate" to it.toLong())
        })

        val page = Robolectric.buildActivity(MessageIMActivity::class.java).setup().get()
        val rows = { (page.findViewById<RecyclerView>(R.id.recycler).adapter as BaseQuickAdapter<*, *>).data.size }
        val layout = page.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The first page holds 20 rows. The load-more reaches 25, so the stub holds one notice
        // besides the 24 seeded here.
        waitUntil { rows() == 20 }
        waitFor("the load-more", 100) { layout.autoLoadMore() }
        waitUntil { rows() == 25 }
        // A refresh drops the list back to the first 20 rows. The final load-more must reach 25
        // again, which shows that paging restarted from the first page instead of going on past
        // the old end.
        waitFor("the refresh", 100) { layout.autoRefresh() }
        waitUntil { rows() == 20 }
        waitFor("the load-more after the refresh", 100) { layout.autoLoadMore() }
        waitUntil("the older notices") { rows() == 25 }
    }
}
