package com.hello.pet.livefeed.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PetFindWithMapActivityTest {

    @Test
    fun landMapWithoutLocationFindsACatHouseAndOpensItsLandingCard() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        startGateway("map-user", "1", "d")
        LocationManager.getInstance()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/pet/landMap").start()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PetFindWithMapActivity::class.java.name, started.component?.className)

        val map = Robolectric.buildActivity(PetFindWithMapActivity::class.java, started).setup().get()
        // No location yet: after the search step the "turn on location / look around" sheet shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextView>(R.id.later_start_tv).performClick()
        // Looking around without a location asks the gateway for a landing card.
        var next: Intent? = null
        waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            next = shadowOf(map).nextStartedActivity
            next != null
        }
        assertEquals(PetLandingRecommendActivity::class.java.name, next?.component?.className)
        assertEquals("猫屋 house-1", PetLandingRecommendActivity.catHouseInfo?.catHouseName)
        assertEquals(1, PetLandingRecommendActivity.catHouseInfo?.cardType)
    }
}
