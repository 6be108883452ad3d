/*
 * Opens the cat-house list through the router with a stubbed gateway holding two houses. It checks
 * both the tap-through to a live page and that a pull-to-refresh ends even when the gateway fails.
 * Each test repeats the same setup: database, gateway stub, location manager, the stored house ids
 * and a user id in shared preferences. A plain activity then fires the route, and the started
 * intent is used to build the list activity. The rows helper finds the item views in the window so
 * that waits can poll for them.
 */
package com.pet.business.house

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.gatewayAction
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitFor
import com.hello.pet.testing.waitUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The cat-house list (route /pet/house/list) shows the gateway's houses; a tap opens that house's live page. */
@RunWith(RobolectricTestRunner::class)
class CatHouseListActivityTest {

    /**
     * Walks the view tree depth first and collects every view whose id is the house item id. It
     * does not descend into a matching item, so nested matches are not counted twice.
     */
    private fun rows(v: View): List<View> = when {
        v.id == R.id.ll_cat_house_item -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aTappedHouseOpensItsLivePage() {
        val app = RuntimeEnvironment.getApplication()
        com.cytavel.dbbundle.DBHelper.init(app)
        startGateway()
        // The result is discarded; the call only makes sure the location manager exists before the
        // list activity runs.
        LocationManager.getInstance()
        GatewayStub.store()["catHouses"] = listOf("11", "12")
        com.cytavel.publicbundle.sp.SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "/pet/house/list").start()
        // The router only records the started intent on the home activity's shadow, so the list
        // activity is built from that intent to get the same extras.
        val list = Robolectric.buildActivity(CatHouseListActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible().get()
        // Rows arrive asynchronously from the gateway stub, so the test polls until both house
        // items are present.
        waitUntil("the houses listed") { rows(list.window.decorView).size >= 2 }
        val first = rows(list.window.decorView)[0]
        // The first row is house 11, shown with its id after the list's name prefix.
        assertEquals("猫屋11", first.findViewById<TextView>(R.id.tv_cat_house_name).text.toString())
        first.performClick()
        val live = shadowOf(list).nextStartedActivity
        assertEquals("com.hello.pet.livefeed.activity.PetSingleLiveActivity", live.component?.className)
        assertEquals("11", live.getStringExtra("cathouseId"))
    }

    @Test
    fun aRefreshTheGatewayFailsStillEnds() {
        val app = RuntimeEnvironment.getApplication()
        com.cytavel.dbbundle.DBHelper.init(app)
        startGateway()
        LocationManager.getInstance()
        GatewayStub.store()["catHouses"] = listOf("11", "12")
        com.cytavel.publicbundle.sp.SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "/pet/house/list").start()
        val list = Robolectric.buildActivity(CatHouseListActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible().get()
        waitUntil("the houses listed") { rows(list.window.decorView).size >= 2 }
        // The current handler is saved so the finally block can put it back for later use of the
        // stub.
        val houses = gatewayAction("pet.user.app.home.catHouseList")
        // A 500 failure replaces the handler, so the refresh below gets an error instead of data.
        GatewayStub.on("pet.user.app.home.catHouseList") { _, _ -> throw GatewayStub.Fail(500, "busy") }
        try {
            val refresh = list.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            refresh.autoRefresh()
            // The layout returns to None only once the refresh has been finished on the failure
            // path; otherwise waitFor fails the test with this message.
            waitFor("the refresh ended", 100) { refresh.state == RefreshState.None }
        } finally {
            GatewayStub.on("pet.user.app.home.catHouseList", houses)
        }
    }
}
