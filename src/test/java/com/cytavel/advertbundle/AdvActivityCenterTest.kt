/*
 * Exercises AdvActivityCenter red packets in a signed-in app. signedInActivity sets privacy
 * consent, the databases and the gateway, then logs in. subscribe registers a page and waits for
 * the AdvTCPReciever to be registered. One test sends the long connection's broadcast and expects
 * a FallRedPacketDialog on the subscribed page. Another drives BlockRedPackageAdvert with a long
 * delay and checks that no delayed code follows the dialog adapter. The last pushes a triggered
 * message and expects codeShow from triggerRedPackage alongside the shown dialog.
 */
package com.cytavel.advertbundle

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.redpackage.BlockRedPackageAdvert
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.MiddleBundleLibrary
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.dbbundle.DBHelper
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.logInThroughGateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A red packet pushed over the long connection for a subscribed page is loaded and shown to that page. */
@RunWith(RobolectricTestRunner::class)
class AdvActivityCenterTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls for up to 300 rounds, each sleeping 10 ms and advancing main-looper time 100 ms, so up
     * to 30 seconds of looper time; it returns without failing and leaves the check to the
     * caller's assertion.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** The app started with the gateway stand-in and [phone] signed in; a page of it. */
    private fun signedInActivity(phone: String): FragmentActivity {
        // Consent is recorded and passed to the app before anything else is set up, and login
        // through the gateway comes last, after both databases.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        DBHelper.init(app)
        // Each test signs in with its own number.
        logInThroughGateway(phone)
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** [activity] subscribed as [pageId], handing each dialog shown to it to [onShown], once the long connection's receiver listens. */
    private fun subscribe(pageId: String, activity: FragmentActivity, onShown: (OperationDialog) -> Unit) {
        AdvActivityCenter.subscribeWithPageId(pageId, activity, object : AdvActivityCenter.ActivityCenterCallback {
            override fun onDialogShown(dialog: OperationDialog) {
                onShown(dialog)
            }

            override fun onClose(closed: Boolean) {}
            override fun onReceived() {}
            override fun onNotReceived() {}
        })
        // Waiting for the receiver makes sure a broadcast sent right after subscribe has something
        // listening for it.
        waitFor { shadowOf(app).registeredReceivers.any { it.broadcastReceiver is AdvTCPReciever } }
    }

    @Test
    fun pushedRedPacketForThePageIsShownToIt() {
        val activity = signedInActivity("13900006666")
        var shown: OperationDialog? = null
        subscribe("home", activity) { shown = it }

        // The body is the JSON the receiver reads, and its pageId, home, matches the subscription;
        // it is sent with the base receiver permission so that the registered receiver gets it.
        app.sendBroadcast(Intent(BaseReceiver.ACTION_TCP_NOTIFY)
            .putExtra(AdvTCPReciever.NOTIFY_BODY, """{"type":"0","pageId":"home","version":1,"ejectType":1,"code":"rp-1"}"""),
            MiddleBundleLibrary.getInstance().getBaseReceiverPermission())
        waitFor { shown != null }
        assertTrue(shown?.actionDialog is FallRedPacketDialog)
        // AdvActivityCenter keeps subscriptions on the object itself, so the page is removed
        // before the test ends.
        AdvActivityCenter.unsubscribeWithPageId("home", activity)
    }

    /** A blocking red packet that loads before its delay is handed over as a dialog alone, never also as delayed. */
    @Test
    fun blockRedPacketLoadedInTimeIsNotAlsoReportedDelayed() {
        val activity = signedInActivity("13900006667")
        val codes = ArrayList<Int>()
        var adapter: IAdvertDialogAdapter? = null
        BlockRedPackageAdvert(activity, AdvertParams(), object : IOnAdvertListener {
            override fun showAdvert(code: Int, message: String) {
                codes.add(code)
            }

            override fun onDialogAdapter(dialogAdapter: IAdvertDialogAdapter) {
                adapter = dialogAdapter
            }
        }).showWithDelay(MsgContentModel(type = "0", pageId = "home", code = "rp-1"), 600_000L)
        waitFor { adapter != null }
        assertNotNull(adapter)

        // Twenty minutes of looper time passes the ten-minute delay, and an empty list shows that
        // no delayed code followed the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20))
        assertEquals(emptyList<Int>(), codes)
    }

    /** A touch-point red packet that loads before the trigger's delay is reported to the waiting caller as shown. */
    @Test
    fun triggeredRedPacketLoadedInTimeIsReportedShown() {
        val activity = signedInActivity("13900006668")
        var shown: OperationDialog? = null
        subscribe("trip", activity) { shown = it }
        // The message is fed straight to onReceiveMsg; its userEvent, arrive, is the event that
        // triggerRedPackage names below.
        AdvActivityCenter.onReceiveMsg(MsgContentModel(type = "0", pageId = "trip", code = "rp-2", version = 1, ejectType = 0, userEvent = "arrive"))

        val codes = ArrayList<Int>()
        try {
            // The trigger names the same event and page and allows 600 000 ms, and the packet is
            // expected to load in time, so the callback must report codeShow.
            AdvActivityCenter.triggerRedPackage("arrive", "trip", 600_000L, object : AdvActivityCenter.ActivityBlockCallback {
                override fun onResult(code: Int) {
                    codes.add(code)
                }
            })
            waitFor { shown != null && codes.isNotEmpty() }
            assertNotNull(shown)
            assertEquals(listOf(AdvActivityCenter.codeShow), codes)
        } finally {
            AdvActivityCenter.unsubscribeWithPageId("trip", activity)
        }
    }
}
