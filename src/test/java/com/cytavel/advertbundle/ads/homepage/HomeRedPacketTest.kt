/*
 * Drives a full app start for a signed-in user: privacy is agreed, the databases and the gateway
 * are ready, the login goes through the gateway, and then PortalActivity is built. The
 * NewRedPacketDialog fragment that the portal shows is then exercised. Opening the packet fills
 * the prize list with one item and reveals the use button, and closing it dismisses the dialog.
 */
package com.cytavel.advertbundle.ads.homepage

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.dbbundle.DBHelper
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.logInThroughGateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home page asks for its dialogs once it loaded; a signed-in user's first one is the falling red packet. */
@RunWith(RobolectricTestRunner::class)
class HomeRedPacketTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Up to 300 rounds of a 10 ms sleep plus 100 ms of main-looper time; it returns quietly on
     * timeout, so the next assertion reports it.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun theHomeShowsTheRedPacketWhichOpensToItsPrizes() {
        // Consent is recorded and announced before any other setup, and the login happens before
        // the portal exists, so the portal starts with a signed-in user.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        DBHelper.init(app)
        val phone = "13900005555"
        logInThroughGateway(phone)

        val portal = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        // Looks only among the portal's fragments and skips a red packet dialog that is no longer
        // showing.
        fun redPacket() = portal.supportFragmentManager.fragments.filterIsInstance<NewRedPacketDialog>().firstOrNull { it.isShowing }
        waitFor { redPacket() != null }
        val dialog = redPacket()
        assertNotNull(dialog)
        val view = dialog!!.rootView!!
        assertEquals("猫咪红包雨", view.findViewById<TextView>(R.id.redPacketTitle).text.toString())

        // The prize list is polled for visibility because the open finishes asynchronously;
        // exactly one prize and a visible use button are expected.
        view.findViewById<View>(R.id.redPacketOpen).performClick()
        val prizes = view.findViewById<RecyclerView>(R.id.redPacketPrizes)
        waitFor { prizes.visibility == View.VISIBLE }
        assertEquals(1, prizes.adapter!!.itemCount)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.redPacketUse).visibility)

        view.findViewById<View>(R.id.redPacketClose).performClick()
        // One idle runs the posted dismissal before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
