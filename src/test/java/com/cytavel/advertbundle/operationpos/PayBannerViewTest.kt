/*
 * Builds a PayBannerView directly in a plain activity and gives it a text and a picture url. It
 * then checks that the message layout becomes visible with that text, and that clicking the
 * picture view reaches the click listener exactly once.
 */
package com.cytavel.advertbundle.operationpos

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.advertbundle.operationpos.posfactory.pay.view.PayBannerView
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The payment page's marketing banner shows its text, and a tap on its picture reaches the page. */
@RunWith(RobolectricTestRunner::class)
class PayBannerViewTest {
    @Test
    fun bannerShowsItsTextAndATapReachesThePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = PayBannerView(activity)
        var taps = 0
        banner.clickListener = object : PayBannerView.PayBannerOnClickListener {
            override fun onClick(view: View) { taps++ }
        }
        // The first argument is the message text, checked below; the second is the picture url.
        banner.setBannerInfo("充值送猫粮", "https://m.pet.example/banner.png")
        assertEquals(View.VISIBLE, banner.findViewById<View>(R.id.adPayMessageLayout).visibility)
        assertEquals("充值送猫粮", banner.findViewById<TextView>(R.id.adPayMessageView).text.toString())
        banner.findViewById<View>(R.id.adPayBannerView).performClick()
        // The counter starts at zero, so one click has to produce exactly one listener call.
        assertEquals(1, taps)
    }
}
