/*
 * Robolectric tests for the medal page, each starting with openMedals. openMedals signs in on the
 * gateway stub, routes from a bare activity to pet/medal, builds the started PetMedalActivity, and
 * waits until the fragment's medal grid has laid-out rows. The tests then read those rows and the
 * latest dialog, which holds the page title and its close icon. Only the third test changes
 * gateway state: it clicks the first row's light, then reads the medal map the stub stores for
 * medal-user.
 */
package com.pet.virtual.main.medal

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The medal page (route pet/medal) lists the medals the gateway holds; closing it leaves the page; an unlit medal is lit. */
@RunWith(RobolectricTestRunner::class)
class PetMedalActivityTest {

    /** Opens pet/medal (as medal-user: the app's networking keeps the first token of the process) and waits for its medal grid. */
    private fun openMedals(): Pair<PetMedalActivity, RecyclerView> {
        startGateway("medal-user", "1", "d")
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "pet/medal").start()
        // The router only records the start on the home activity's shadow, and nextStartedActivity
        // hands over that intent so the real page can be built from it.
        val started = shadowOf(home).nextStartedActivity
        val page = Robolectric.buildActivity(PetMedalActivity::class.java, started).setup().get()

        var grid: RecyclerView? = null
        waitUntil("the medals shown") {
            grid = page.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById(R.id.medalRecyclerView)
            // The grid is measured at a fixed 1080-pixel width and laid out by hand on each poll,
            // so the RecyclerView adds its child rows and childCount can rise above 0.
            grid?.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
            grid?.layout(0, 0, 1080, 1920)
            // The wait passes only with an adapter and at least one child. The grid from the last
            // poll is kept in the outer var and returned.
            grid?.adapter != null && grid!!.childCount > 0
        }
        return page to grid!!
    }

    @Test
    fun medalRouteListsTheGatewayMedalsAndCloses() {
        val (page, grid) = openMedals()
        // The dialog is taken once, before any click, so the title check and the close click use
        // the same instance.
        val dialog = ShadowDialog.getLatestDialog()
        val names = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.titleOneTv).text.toString() }
        // The row titles must match the gateway's medals in this exact order: three rows, with
        // "feed" first.
        assertEquals(listOf("feed", "subscribe", "garden"), names)
        assertEquals("我的勋章", dialog.findViewById<TextView>(R.id.text_title_one).text.toString())

        dialog.findViewById<View>(R.id.rightIcon).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theMedalsShowAgainWhenThePageIsRecreated() {
        val (page, _) = openMedals()
        val dialog = ShadowDialog.getLatestDialog()
        page.recreate()
        // recreate builds a new activity. The wait passes only once a different dialog instance is
        // showing, so the old dialog, still the latest until then, cannot satisfy it.
        waitUntil("the medals shown again") { ShadowDialog.getLatestDialog().let { it !== dialog && it.isShowing } }
        assertEquals("我的勋章", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_title_one).text.toString())
    }

    @Test
    fun tappingAnUnlitMedalsLightLightsItOnTheGateway() {
        val (page, grid) = openMedals()
        val light = grid.getChildAt(0).findViewById<View>(R.id.aniContainer)
        // The first row is the unlit medal: its light container is visible and holds a single
        // label.
        assertEquals(View.VISIBLE, light.visibility)
        assertEquals(listOf("点亮"), com.hello.pet.testing.texts(light))
        light.performClick()
        // The page finishing marks the gateway's answer to the click.
        waitUntil("the medal lit") { page.isFinishing }
        // Afterwards the stored medals for medal-user must hold exactly one key, "feed".
        assertEquals(setOf("feed"), (GatewayStub.store()["game.medals.medal-user"] as Map<*, *>).keys)
    }
}
