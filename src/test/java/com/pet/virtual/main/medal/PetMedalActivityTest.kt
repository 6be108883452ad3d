package com.pet.virtual.main.medal

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.router.HelloRouter
import com.hello.pet.R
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

/** The medal page (route pet/medal) lists the medals the gateway holds; closing it leaves the page. */
@RunWith(RobolectricTestRunner::class)
class PetMedalActivityTest {

    @Test
    fun medalRouteListsTheGatewayMedalsAndCloses() {
        startGateway("medal-user", "1", "d")
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "pet/medal").start()
        val started = shadowOf(home).nextStartedActivity
        val page = Robolectric.buildActivity(PetMedalActivity::class.java, started).setup().get()

        val dialog = ShadowDialog.getLatestDialog()
        var grid: RecyclerView? = null
        waitUntil("the medals shown") {
            grid = page.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById(R.id.medalRecyclerView)
            grid?.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
            grid?.layout(0, 0, 1080, 1920)
            grid?.adapter != null && grid!!.childCount > 0
        }
        val names = grid!!.let { g -> (0 until g.childCount).map { g.getChildAt(it).findViewById<TextView>(R.id.titleOneTv).text.toString() } }
        assertEquals(listOf("feed", "subscribe", "garden"), names)
        assertEquals("我的勋章", dialog.findViewById<TextView>(R.id.text_title_one).text.toString())

        dialog.findViewById<View>(R.id.rightIcon).performClick()
        assertTrue(page.isFinishing)
    }
}
