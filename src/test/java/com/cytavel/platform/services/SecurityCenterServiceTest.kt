/*
 * Checks that SecurityCenterManger reports the face declaration activity's class name and that
 * openFaceDeclare starts the face auth activity. The started intent must carry auth_type "2" and
 * the given rules URL as details_url. It is read from the shadow application, because the call is
 * made with the application as context.
 */
package com.cytavel.platform.services

import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The safety centre opens its face page by the service under "ISecurityCenterServiceKey". */
@RunWith(RobolectricTestRunner::class)
class SecurityCenterServiceTest {
    @Test
    fun declarationPageOpensWithItsLink() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("com.cytavel.facebundle.custom.FaceAuthAct", SecurityCenterManger.getFaceDeclareActivity())
        SecurityCenterManger.openFaceDeclare(app, arrayOf("face"), "https://rules")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SecurityCenterManger.getFaceAuthActivityName(), intent.component!!.className)
        assertEquals("2", intent.getStringExtra("auth_type"))
        assertEquals("https://rules", intent.getStringExtra("details_url"))
    }
}
