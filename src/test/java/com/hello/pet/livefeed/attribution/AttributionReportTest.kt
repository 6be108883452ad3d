/*
 * Verifies the install attribution report. Agreeing to privacy makes the app send one report,
 * which the gateway stub keeps under the ATTRIBUTION key. Its fields must match this device's OS
 * release, the stored device id, the app's version code, and type "1". The test then runs the
 * report task again by hand and expects no new entry.
 */
package com.hello.pet.livefeed.attribution

import android.os.Build
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.application.task.AttributionReportTask
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.deviceinfo.util.SPHelper
import com.google.gson.JsonObject
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.LivefeedActions
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AttributionReportTest {

    @Test
    fun theFirstStartAfterThePrivacyAgreementReportsTheInstallAttributionOnce() {
        val app = RuntimeEnvironment.getApplication()
        startGateway()
        // Clearing the key first means any value found later can only come from this run.
        GatewayStub.store().remove(LivefeedActions.ATTRIBUTION)
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        waitUntil("attribution report") { GatewayStub.store()[LivefeedActions.ATTRIBUTION] != null }
        val sent = GatewayStub.store()[LivefeedActions.ATTRIBUTION] as JsonObject
        assertEquals(Build.VERSION.RELEASE, sent["osVersion"].asString)
        assertEquals(SPHelper.getDevcie(app), sent["oaid"].asString)
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString(), sent["appVersion"].asString)
        assertEquals("1", sent["type"].asString)
        // a later start sends no second report
        GatewayStub.store().remove(LivefeedActions.ATTRIBUTION)
        // Runs the task directly, as a later app start would, with its context set before run is
        // called.
        AttributionReportTask().apply { setContext(app) }.run()
        // The check is for absence, so there is nothing to poll for, and a fixed pause gives an
        // asynchronous send time to land before asserting.
        Thread.sleep(300)
        assertNull(GatewayStub.store()[LivefeedActions.ATTRIBUTION])
    }
}
