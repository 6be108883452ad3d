package com.cytavel.userbundle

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
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.orderlist.OrderListActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The order page lists the user's orders; with none it shows the empty view. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun login(phone: String): String {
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
        return reply.getJSONObject("data").getString("token")
    }

    @Test
    fun ordersListedUnderTheServersTabs() {
        val phone = "13900004444"
        login(phone)
        AccountActions.messages(GatewayStub.store(), "account.order:$phone").add(mutableMapOf<String, Any>(
            "orderId" to "o1", "businessText" to "猫粮", "statusText" to "已完成", "title" to "投喂一份猫粮"))

        val page = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("投喂一份猫粮", list.getChildAt(0).findViewById<TextView>(R.id.tv_order_title).text.toString())
        waitUntil { page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).tabCount == 1 }
    }

    @Test
    fun noOrdersShowsTheEmptyView() {
        login("13900004445")
        val page = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        waitUntil { page.findViewById<View>(R.id.llEmptyView).visibility == View.VISIBLE }
    }

    @Test
    fun aTokenTheServerNoLongerKnowsOpensLoginMarkedTokenInvalid() {
        val token = login("13900004446")
        UserModule().initialize(RuntimeEnvironment.getApplication(), null)
        GatewayStub.store().remove("account.token:$token")
        val page = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        waitUntil { next = shadowOf(page).nextStartedActivity; next != null }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertTrue(next!!.getBooleanExtra(LoginActivity.EXTRA_FROM_TOKEN_INVALID, false))
        assertTrue(DBAccessor.getInstance().userAccessor.token.isNullOrEmpty())
    }
}
