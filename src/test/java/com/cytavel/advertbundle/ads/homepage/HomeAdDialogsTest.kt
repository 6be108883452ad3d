/*
 * Feeds HomeDialogChainHandler a one-entity list and checks what each key puts on screen. For
 * marketAd an HBAdvertDialog appears, and its close button ends the chain's showing state. For
 * helloCommand a PinCodeDialog fragment is built from the entity's map. Both tests allow the chain
 * to continue before submitting, and both poll the main looper because the dialogs appear
 * asynchronously.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog
import com.cytavel.advertbundle.Advert
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import com.hello.pet.R
import com.cytavel.userbundle.business.clip.PinCodeDialog
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home dialog queue's handlers (ad, command), found by their keys in the generated service table. */
@RunWith(RobolectricTestRunner::class)
class HomeAdDialogsTest {
    /**
     * Gives up quietly after 300 rounds of a 10 ms sleep plus 200 ms of main-looper time; the
     * assertions that follow then report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    /**
     * Only an HBAdvertDialog that is still showing counts, because ShadowDialog keeps every dialog
     * shown during the test, dismissed ones included.
     */
    private fun shownAd(): Dialog? = ShadowDialog.getShownDialogs().firstOrNull { it is HBAdvertDialog && it.isShowing }

    @Test
    fun marketAdShowsTheInterstitialAndClosingItMovesTheQueueOn() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        GatewayStub.start()
        Advert.init(app, "pro", null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The chain is allowed to continue before the entity is submitted, the same order the
        // command test uses.
        val chain = HomeDialogChainHandler(activity).apply { setCanContinue(true) }
        chain.submitEntities(listOf(HomeDialogEntity("marketAd")))
        waitFor { shownAd() != null }
        val dialog = shownAd()
        assertNotNull(dialog)
        assertTrue(chain.isShowing())
        // Clicking the close view inside the ad dialog is what ends the chain's showing state; the
        // wait below polls until isShowing turns false.
        dialog!!.findViewById<View>(R.id.actionDialogClose).performClick()
        waitFor { !chain.isShowing() }
        assertFalse(chain.isShowing())
    }

    @Test
    fun helloCommandShowsTheMatchedCommandsDialog() {
        startGateway()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val chain = HomeDialogChainHandler(activity).apply { setCanContinue(true) }
        // The map carries all the command fields, but only commandName is checked, as the dialog's
        // title text.
        chain.submitEntities(listOf(HomeDialogEntity("helloCommand", mapOf("command" to "MEOW2024", "commandType" to "1",
            "commandName" to "猫咖邀请", "boxText" to "来看小橘", "buttonText" to "去看看", "link" to "https://m.pet.example/cat"))))
        var dialog: PinCodeDialog? = null
        // Ready means the fragment tagged PinCodeDialog exists and has created its view, so
        // requireView below cannot throw.
        waitUntil("the command dialog") {
            dialog = activity.supportFragmentManager.findFragmentByTag("PinCodeDialog") as PinCodeDialog?
            dialog?.view != null
        }
        assertEquals("猫咖邀请", dialog!!.requireView().findViewById<TextView>(R.id.titleTv).text.toString())
        assertTrue(chain.isShowing())
    }
}
