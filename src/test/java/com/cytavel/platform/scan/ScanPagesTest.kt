/*
 * Robolectric tests that drive the scan flow as a user would. A deep link goes to
 * HostSchemeActivity, the activity it starts is built from the intent it produced, and scan or
 * typed-code results are pushed into that page while GatewayStub answers its network calls. setUp
 * prepares the privacy flag, database, stub gateway, camera permission and home-ready flag before
 * any activity is created. The helper open returns the intent a link starts, and findText finds a
 * button by its label. waitUntil polls until an asynchronous answer shows in the UI. The last test
 * skips links and calls ScanEngine directly with its own ScanResultService.
 */
package com.cytavel.platform.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity
import com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanCodeRequest
import com.cytavel.platform.scan.kernal.ScanEngine
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.intes.IManualScanView
import com.cytavel.platform.scan.kernal.result.ScanResultService
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.gatewayAction
import com.hello.pet.testing.logInThroughGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The scan pages, opened by the app's scan links: a scanned code opens its page, a typed number is checked. */
@RunWith(RobolectricTestRunner::class)
class ScanPagesTest {
    /**
     * The application Robolectric creates for each test, used here for permission grants, string
     * resources and module initialisation.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test so every activity below is built after privacy is agreed, the database
     * is ready, the stub gateway is serving and CAMERA is granted on the shadow application.
     */
    @Before
    fun setUp() {
        // the app's start behind the privacy gate
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        PortalPresenterImpl.isHomeReady = true
    }

    /**
     * Builds HostSchemeActivity with an ACTION_VIEW intent for the link and runs setup, which
     * creates, starts and resumes it. It returns the next intent that activity started, and the
     * caller builds the target activity from that intent itself.
     */
    private fun open(link: String): Intent {
        val scheme = Robolectric.buildActivity(HostSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        return shadowOf(scheme).nextStartedActivity
    }

    @Test
    fun scannedCodeOpensItsPageAndAForeignCodeAsksToScanAgain() {
        // The cynorex scheme link must route to the v2 scan page, which is then built from the
        // same intent so it receives whatever the link put on it.
        val intent = open("cynorex://cytavel.com/platform_scan")
        assertEquals(NewPlatformScanActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(NewPlatformScanActivity::class.java, intent).setup().get()

        // A string the page does not recognise must raise a dialog and leave the page open. The
        // dialog is dismissed so it does not linger into the next step.
        page.onScanSuccess("not a code of ours")
        waitUntil("the invalid-code dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        assertFalse(page.isFinishing)

        page.onScanSuccess("https://pets.example/house/7")
        // nextStartedActivity hands each started intent out once, so the loop keeps the first
        // non-null one, and the page is expected to finish after starting it.
        var web: Intent? = null
        waitUntil("the code's page") { web = shadowOf(page).nextStartedActivity; web != null }
        assertEquals("https://pets.example/house/7", web!!.getStringExtra("url"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun typedNumberIsCheckedThenHandedOnAndTheScanPageCloses() {
        // The manual flow below runs with this number logged in through the stub gateway.
        val phone = "13900005555"
        logInThroughGateway(phone)

        val intent = open("cytavel://cytavel.com/scan_qr")
        // The controller is kept rather than only its activity, so the same scan page can be
        // reached again after it receives the manual page's result.
        val scan = Robolectric.buildActivity(PlatformScanActivity::class.java, intent).setup()
        // the cover's "input code" button
        findText(scan.get().findViewById(R.id.coverView), app.getString(R.string.title_manual_open_title))!!.performClick()
        // The manual page is started for a result, so it is read with
        // nextStartedActivityForResult, and its intent is reused later to deliver the result back.
        val started = shadowOf(scan.get()).nextStartedActivityForResult
        assertEquals(PlatformManualActivity::class.java.name, started.intent.component!!.className)

        val manual = Robolectric.buildActivity(PlatformManualActivity::class.java, started.intent).setup().get()
        val input = manual.findViewById<EditText>(R.id.manual_code_et)
        val state = manual.findViewById<TextView>(R.id.manual_state_tv)
        val confirm = manual.findViewById<View>(R.id.manual_confirm_tv)
        // "abc" must produce the failed state text, while "20240001" below produces the success
        // state.
        input.setText("abc")
        confirm.performClick()
        waitUntil("the refusal") { state.text == app.getString(R.string.scan_manual_state_failed) }

        input.setText("20240001")
        confirm.performClick()
        waitUntil("the check") { state.text == app.getString(R.string.scan_manual_state_success) }
        // With the success state showing, a further click on confirm finishes the page with
        // RESULT_OK instead of checking again.
        confirm.performClick()
        assertTrue(manual.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(manual).resultCode)

        // Delivers RESULT_OK for the manual request to the scan page, which must then finish as
        // well.
        shadowOf(scan.get()).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(scan.get().isFinishing)
    }

    @Test
    fun aFailedCheckOfATypedNumberEndsTheLoadingAndShowsTheRefusal() {
        logInThroughGateway("13900005556")
        // Saves the normal bike-info handler, swaps in one that throws a 500 failure, and restores
        // it in finally so later tests get the normal answer again.
        val bikeInfo = gatewayAction("user.ride.bikeInfo")
        GatewayStub.on("user.ride.bikeInfo") { _, _ -> throw GatewayStub.Fail(500, "server busy") }
        try {
            // Built with no intent, so the manual page opens on its own rather than from the scan
            // page, and its confirm still performs the check.
            val manual = Robolectric.buildActivity(PlatformManualActivity::class.java).setup().get()
            manual.findViewById<EditText>(R.id.manual_code_et).setText("20240001")
            manual.findViewById<View>(R.id.manual_confirm_tv).performClick()
            val state = manual.findViewById<TextView>(R.id.manual_state_tv)
            // A gateway failure ends in the same failed state text as invalid input.
            waitUntil("the refusal") { state.text == app.getString(R.string.scan_manual_state_failed) }
        } finally {
            GatewayStub.on("user.ride.bikeInfo", bikeInfo)
        }
    }

    @Test
    fun engineScanHandsACodeOfTheAskedTypeToTheCallersService() {
        // Declares "houseNo" as a supported code type under 1, matching the code type the request
        // below asks for.
        ScanEngine.setSupportCodeTypes(1, arrayOf("houseNo"))
        val results = mutableListOf<String>()
        val service = object : ScanResultService {
            override fun handleAutoResult(success: Boolean, code: String, codeType: String, scanView: IAutoScanView, matched: Boolean) {
                results.add("$codeType=$code matched=$matched")
            }

            override fun handleManualResult(success: Boolean, input: String, bikeType: Int, scanView: IManualScanView, missBike: Boolean, matched: Boolean) {}
        }
        // A plain activity serves as the host for the start call, and the intent it starts is used
        // to build OpenLockActivity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanEngine.startScanWithActivity(host, ScanCodeRequest.Builder().withCodeTypes(arrayOf("houseNo"))
            .withResultService(service).build(), OpenLockActivity::class.java)
        val page = Robolectric.buildActivity(OpenLockActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The URL's houseNo query value 77 reaches the service as codeType "houseNo", code "77",
        // matched true, and the list must hold exactly that one entry.
        page.onScanResult(0, "https://pets.example/scan?houseNo=77")
        assertEquals(listOf("houseNo=77 matched=true"), results)
    }

    /**
     * Depth-first search for the first TextView whose text equals text. A group tries its children
     * in index order and returns the first match, and any other view gives null.
     */
    private fun findText(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
