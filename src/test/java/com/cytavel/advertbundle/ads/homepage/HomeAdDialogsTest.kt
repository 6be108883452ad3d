package com.cytavel.advertbundle.ads.homepage

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog
import com.cytavel.advertbundle.Advert
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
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

/** The home dialog queue's ad handlers, found by their keys in the generated service table. */
@RunWith(RobolectricTestRunner::class)
class HomeAdDialogsTest {
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    private fun shownAd(): Dialog? = ShadowDialog.getShownDialogs().firstOrNull { it is HBAdvertDialog && it.isShowing }

    @Test
    fun marketAdShowsTheInterstitialAndClosingItMovesTheQueueOn() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        GatewayStub.start()
        Advert.init(app, "pro", null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val chain = HomeDialogChainHandler(activity).apply { setCanContinue(true) }
        chain.submitEntities(listOf(HomeDialogEntity("marketAd")))
        waitFor { shownAd() != null }
        val dialog = shownAd()
        assertNotNull(dialog)
        assertTrue(chain.isShowing())
        dialog!!.findViewById<View>(R.id.actionDialogClose).performClick()
        waitFor { !chain.isShowing() }
        assertFalse(chain.isShowing())
    }
}
