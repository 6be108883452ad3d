package com.pet.virtual.main.medal

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The medal page (route pet/medal) lists the medals the gateway holds; closing it leaves the page. */
@RunWith(RobolectricTestRunner::class)
class PetMedalActivityTest {

    @Test
    fun medalRouteListsTheGatewayMedalsAndCloses() {
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication())
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "medal-user"
                override fun getUserId() = "1"
                override fun getDeviceId() = "d"
            }
        })
        GatewayStub.start()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "pet/medal").start()
        val started = shadowOf(home).nextStartedActivity
        val page = Robolectric.buildActivity(PetMedalActivity::class.java, started).setup().get()

        val dialog = ShadowDialog.getLatestDialog()
        var grid: RecyclerView? = null
        val end = System.currentTimeMillis() + 10_000
        while (grid?.adapter == null || grid.childCount == 0) {
            check(System.currentTimeMillis() < end) { "no medals shown" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            grid = page.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById(R.id.medalRecyclerView)
            grid?.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
            grid?.layout(0, 0, 1080, 1920)
        }
        val names = (0 until grid!!.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.titleOneTv).text.toString() }
        assertEquals(listOf("feed", "subscribe", "garden"), names)
        assertEquals("我的勋章", dialog.findViewById<TextView>(R.id.text_title_one).text.toString())

        dialog.findViewById<View>(R.id.rightIcon).performClick()
        assertTrue(page.isFinishing)
    }
}
