package com.hello.pet.livefeed.activity

import android.app.Activity
import android.widget.ImageView
import com.cytavel.hiubt.HiUBT
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The landing-page popup ad: a tap on its image reports the click under the ad's delivery id and closes the popup. */
@RunWith(RobolectricTestRunner::class)
class LandingAdActivityTest {
    @Test
    fun tappingTheAdReportsItsDeliveryIdAndClosesThePopup() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        LandingAdActivity.start(home, "https://example.invalid/ad.png", "https://example.invalid/go", "delivery-7")
        val popup = Robolectric.buildActivity(LandingAdActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        popup.findViewById<ImageView>(R.id.iv_landing_ad).performClick()

        val click = HiUBT.getInstance().events.last { it.businessInfo.containsKey("activity_id") }
        assertEquals("delivery-7", click.businessInfo["activity_id"])
        assertTrue(popup.isFinishing)
    }
}
