package com.cytavel.atlas

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import com.cytavel.dbbundle.DBHelper
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.logInThroughGateway
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A link in the app's first session, right after the privacy statement is agreed (a class of its own: the app's
 * page list is process-wide, and pages other tests leave open would stand for the one this session opened).
 */
@RunWith(RobolectricTestRunner::class)
class FirstSessionLinkTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun circleLinkRightAfterAgreeingSelectsTheCircleTab() {
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        val controller = Robolectric.buildActivity(PortalActivity::class.java).setup()
        idle()
        val privacy = controller.get().supportFragmentManager.findFragmentByTag("PrivacyFragment")!!
        privacy.requireView().findViewById<android.view.View>(R.id.privacy_agree).performClick()
        idle()
        controller.windowFocusChanged(true)
        idle()
        // the circle tab opens for a signed-in user
        DBHelper.init(app)
        logInThroughGateway("13900003333")
        val scheme = Robolectric.buildActivity(HostSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("cynorex://cytavel.com/app/home/pet_circle"))).setup().get()
        idle()
        val next = shadowOf(scheme).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, next.component!!.className)
        assertEquals("petCircle", next.getStringExtra("bottomTab"))
        controller.newIntent(next)
        assertEquals("petCircle", controller.get().currentTab)
    }
}
