/*
 * Loads the operation dialog for LUCK_DRAW_ORDER_OVER_DIALOG through AdvertDialogFactory and
 * checks its full-screen web page while the gateway is running. One test shows the page three
 * times, each time reporting an exposure through the page's AppFunctions bridge and then
 * dismissing it; after that, loading yields no dialog. The other test recreates the host activity
 * while the dialog is showing and expects no ActionBaseDialog fragment to remain.
 */
package com.cytavel.advertbundle.operationdialog

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdvertDialogFactory
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionFullScreenDialog
import com.cytavel.advertbundle.view.AdWebView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.dalbelio.hybrid.control.HybridControl
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A usage scene's activity page pops up full screen, as often a day as the scene allows; one showing when its activity is
 * recreated closes.
 */
@RunWith(RobolectricTestRunner::class)
class UsageSceneDialogTest {

    /**
     * Blocks until onLoadSuccess hands back the dialog, polling the main looper up to 300 rounds.
     * A failure callback is ignored, so a failed load ends with the !! throwing a
     * NullPointerException.
     */
    private fun load(activity: FragmentActivity): OperationDialog {
        var loaded: OperationDialog? = null
        AdvertDialogFactory.createDialog(activity, AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG).loadDialog(object : LoadDialogCallBack {
            override fun onLoadSuccess(operationDialog: OperationDialog) {
                loaded = operationDialog
            }

            override fun onLoadFailed(code: Int, message: String?) {}
        })
        for (i in 0 until 300) {
            if (loaded != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return loaded!!
    }

    /**
     * Runs before each test, so both tests load with a newly initialised Fetch and a running
     * gateway.
     */
    @Before
    fun pointTheAppAtTheGateway() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        GatewayStub.start()
    }

    @Test
    fun theScenePageShowsUntilItsDailyShowingsAreUsed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the stand-in's scene allows three showings a day; each counts once its page reports it was seen
        repeat(3) {
            // The cast throws if the factory returns any kind other than the full-screen dialog.
            val dialog = load(activity).actionDialog as ActionFullScreenDialog
            dialog.show(activity)
            assertTrue(dialog.isShowing)
            val web = dialog.rootView!!.findViewById<AdWebView>(R.id.webView)
            // lastLoadedUrl shows which page the web view opened; its trailing 0 matches the
            // activity id sent in the exposure call below.
            assertEquals("https://m.pet.example/activity/0", shadowOf(web).lastLoadedUrl)
            (shadowOf(web).getJavascriptInterface("AppFunctions") as HybridControl)
                .callNative("""{"method":"onAdvertExpose","model":{"activity":"0"}}""")
            dialog.dismiss()
        }
        // After three counted showings the load still succeeds, but it carries a null
        // actionDialog.
        assertNull(load(activity).actionDialog)
    }

    @Test
    fun theScenePageShowingWhenItsActivityIsRecreatedClosesInsteadOfCrashing() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        load(host.get()).actionDialog!!.show(host.get())
        // Recreating while the dialog shows runs the restore path; idling lets pending fragment
        // transactions finish before the fragments are listed.
        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Comparing against an empty list prints any leftover dialogs if the check fails.
        assertEquals(emptyList<ActionBaseDialog>(), host.get().supportFragmentManager.fragments.filterIsInstance<ActionBaseDialog>())
    }
}
