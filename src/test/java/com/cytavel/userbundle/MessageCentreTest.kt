package com.cytavel.userbundle

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.MessageIMActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** /user/message opens the message centre: the server's notices, then the activity tab's messages. */
@RunWith(RobolectricTestRunner::class)
class MessageCentreTest {
    private val phone = "13900003333"

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun routeOpensNoticesAndActivityMessages() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = DBAccessor.getInstance().userAccessor.token ?: ""
                override fun getUserId() = ""
                override fun getDeviceId() = ""
            }
        })
        GatewayStub.start()
        GatewayStub.answer("""{"action":"user.account.sendCodeV3","mobile":"$phone"}""")
        val reply = JSONObject(GatewayStub.answer(
            """{"action":"pet.user.app.user.userLoginRegister","mobile":"$phone","code":"${AccountActions.sentCode(phone)}"}"""))
        DBAccessor.getInstance().userAccessor.saveUserInfo(reply.getJSONObject("data").toString())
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
