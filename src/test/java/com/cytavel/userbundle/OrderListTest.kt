/*
 * Signs in through the gateway stub, seeds orders under the stub's per-phone order key, and checks
 * what OrderListActivity and OrderListFragment show. Each test uses its own phone, so stored
 * orders and tokens stay apart between tests. login returns the token the stub issued, and the
 * last test removes that token from the stub so the server no longer knows it.
 */
package com.cytavel.userbundle

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.orderlist.OrderListActivity
import com.cytavel.userbundle.business.orderlist.OrderListFragment
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.waitUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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

    /**
     * Returns the token from the sign-in answer, which is needed to name the stub key to delete.
     */
    private fun login(phone: String): String = signInThroughGateway(phone).getString("token")

    @Test
    fun ordersListedUnderTheServersTabs() {
        val phone = "13900004444"
        login(phone)
        // Orders are stored under the account.order key and seeded through the same messages
        // helper used for message lists.
        AccountActions.messages(GatewayStub.store(), "account.order:$phone").add(mutableMapOf<String, Any>(
            "orderId" to "o1", "businessText" to "猫粮", "statusText" to "已完成", "title" to "投喂一份猫粮"))

        val page = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Both the adapter count and the laid-out child count must be 1, so getChildAt(0) below is
        // the bound row.
        waitUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("投喂一份猫粮", list.getChildAt(0).findViewById<TextView>(R.id.tv_order_title).text.toString())
        // The tabs come from the server's answer, and with this one order the stub gives a single
        // tab.
        waitUntil { page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).tabCount == 1 }
    }

    @Test
    fun aPullToRefreshListsNewOrdersAfterThePageViewIsMadeAgain() {
        val phone = "13900004447"
        login(phone)
        val page = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        // Adds a second fragment over the page so its view can be detached, made again and then
        // refreshed.
        val orders = OrderListFragment()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, orders).commitNow()
        waitUntil { orders.requireView().findViewById<View>(R.id.llEmptyView).visibility == View.VISIBLE }
        // Detaching and attaching destroys and rebuilds the fragment's view, while the fragment
        // object itself stays.
        page.supportFragmentManager.beginTransaction().detach(orders).commitNow()
        page.supportFragmentManager.beginTransaction().attach(orders).commitNow()

        AccountActions.messages(GatewayStub.store(), "account.order:$phone").add(mutableMapOf<String, Any>(
            "orderId" to "o2", "businessText" to "猫粮", "statusText" to "已完成", "title" to "投喂两份猫粮"))
        // The order is added after the view was rebuilt, so only a refresh through the new view's
        // refresh layout can show it.
        orders.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        val list = orders.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the new order") { list.adapter!!.itemCount == 1 }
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
        // Initialises UserModule so its app-wide setup is in place when the order request meets
        // the dropped token.
        UserModule().initialize(RuntimeEnvironment.getApplication(), null)
        // Removing the stub's token record makes the next authenticated request fail as if the
        // server had forgotten the session.
        GatewayStub.store().remove("account.token:$token")
        // the new user's login opened the land map first, as the app's own login does
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val page = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        waitUntil { next = shadowOf(page).nextStartedActivity; next != null }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        // The login page must open with the token-invalid flag, and the local token must be
        // cleared.
        assertTrue(next!!.getBooleanExtra(LoginActivity.EXTRA_FROM_TOKEN_INVALID, false))
        assertTrue(DBAccessor.getInstance().userAccessor.token.isNullOrEmpty())
    }
}
