package com.pet.virtual.main.catgarden

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import com.pet.virtual.main.catgarden.widget.PetGardenContentView
import com.pet.virtual.main.service.UserCenterInit
import com.pet.virtual.main.widget.PetVirtualCatGardenGuideView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The cat garden (route /pet/cat_garden) shows one cat per subscribed cat house once its guide is tapped. */
@RunWith(RobolectricTestRunner::class)
class PetCatGardenActivityTest {

    private fun names(group: View?): List<String> = when (group) {
        is TextView -> if (group.id == R.id.pet_cat_garden_catname) listOf(group.text.toString()) else emptyList()
        is ViewGroup -> (0 until group.childCount).flatMap { names(group.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun gardenShowsTheSubscribedCats() {
        val app = RuntimeEnvironment.getApplication()
        LocationManager.getInstance()
        startGateway(token = "garden-user", userId = "")
        UserCenterInit.init(app)
        for (house in listOf("11", "12")) {
            GatewayStub.answer("{\"action\":\"pet.user.app.home.subscribeCatHouse\",\"cathouseid\":\"$house\"}")
        }

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "/pet/cat_garden").start()
        val garden = Robolectric.buildActivity(PetCatGardenActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().visible().get()

        val content = garden.findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)
        var guideTapped = false
        waitUntil("the cats", 30_000) {
            if (!guideTapped) {
                val group = garden.findViewById<ViewGroup>(R.id.pet_cat_garden_group)
                (0 until group.childCount).map { group.getChildAt(it) }.firstOrNull { it is PetVirtualCatGardenGuideView }
                    ?.let { it.performClick(); guideTapped = true }
            }
            names(content).size >= 2
        }
        assertEquals(listOf("猫屋11的猫", "猫屋12的猫"), names(content).sorted())
    }
}
