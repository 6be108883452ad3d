/*
 * Drives the landing popup ad in two ways: by starting it directly and tapping its image, and by
 * letting a signed-in home screen open it from an ad placed in the gateway stub. The first test
 * reads the click back from the HiUBT event log. The second polls the portal's started intents
 * until the popup's intent appears.
 */
package com.hello.pet.livefeed.activity

import android.app.Activity
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.LivefeedActions
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.waitUntil
import android.widget.ImageView
import com.cytavel.hiubt.HiUBT
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The landing-page popup ad: a tap on its image reports the click under the ad's delivery id and closes the popup. */
@RunWith(RobolectricTestRunner::class)
class LandingAdActivityTest {
    @Test
    fun tappingTheAdReportsItsDeliveryIdAndClosesThePopup() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The last argument is the delivery id, and the tap below must report exactly this value.
        LandingAdActivity.start(home, "https://example.invalid/ad.png", "https://example.invalid/go", "delivery-7")
        val popup = Robolectric.buildActivity(LandingAdActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        popup.findViewById<ImageView>(R.id.iv_landing_ad).performClick()

        // Takes the most recent event that carries an activity_id key, so other logged events
        // without that key are skipped.
        val click = HiUBT.getInstance().events.last { it.businessInfo.containsKey("activity_id") }
        assertEquals("delivery-7", click.businessInfo["activity_id"])
        assertTrue(popup.isFinishing)
    }

    @Test
    fun aSignedInHomeOpensThePopupAdPlacedForIt() {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        // The ad is stored under the AD key followed by 3, and its image URL points at the stub's
        // own server, with /api replaced by the image path.
        GatewayStub.store()[LivefeedActions.AD + 3] = mapOf("deliveryId" to "delivery-9",
            "adUrl" to GatewayStub.url().replace("/api", "/ad/pop.png"), "linkUrl" to "https://example.invalid/go")
        // Privacy is agreed before the portal is built, so the home screen starts with consent
        // already given.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        val portal = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        var popup: android.content.Intent? = null
        waitUntil("the popup ad opened", 20_000) {
            // Drains every intent the portal has started so far and keeps the first one aimed at
            // the popup, so other launches queued ahead of it don't end the wait.
            popup = generateSequence { shadowOf(portal).nextStartedActivity }.firstOrNull { it.component?.className == LandingAdActivity::class.java.name }
            popup != null
        }
        // The delivery id placed in the stub must reach the popup unchanged through its extra.
        assertEquals("delivery-9", popup!!.getStringExtra(LandingAdActivity.DELIVERY_ID_EXTRA))
    }
}
