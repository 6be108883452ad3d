package com.pet.business.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The pet home's card page (PETHOME) shows the cat-house banner of its module; a house opens its live room. */
@RunWith(RobolectricTestRunner::class)
class PetMainFragmentTest {

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun theBannerListsTheModulesHousesAndOpensOne() {
        startGateway()
        GatewayStub.store()["lego.page.PETHOME"] = listOf(mapOf("moduleKey" to "pet_home_liveplayer", "moduleType" to 1,
            "moduleData" to mapOf("isSubscribe" to false, "houseList" to listOf(mapOf("id" to "11", "name" to "猫屋11")))))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PetMainFragment.newInstance("home")).commitNow()
        val root = activity.window.decorView
        val end = System.currentTimeMillis() + 10_000
        while (views(root).none { it is TextView && it.text == "猫屋11" }) {
            check(System.currentTimeMillis() < end) { "no banner" }
            shadowOf(Looper.getMainLooper()).idle()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            Thread.sleep(10)
        }
        val texts = views(root).filterIsInstance<TextView>()
        check(texts.any { it.text == "发现猫屋" })
        texts.first { it.text == "猫屋11" }.performClick()
        val live = shadowOf(activity).nextStartedActivity
        assertEquals("com.hello.pet.livefeed.activity.PetSingleLiveActivity", live.component?.className)
        assertEquals("11", live.getStringExtra("cathouseId"))
    }
}
