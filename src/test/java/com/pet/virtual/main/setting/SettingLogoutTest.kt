package com.pet.virtual.main.setting

import android.app.Activity
import android.os.Looper
import android.view.View
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.gatewaystub.GatewayStub
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings (route /pet/setting): confirming logout drops the stored login and opens the pet home tab. */
@RunWith(RobolectricTestRunner::class)
class SettingLogoutTest {

    @Test
    fun confirmedLogoutClearsTheLoginAndGoesHome() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = DBAccessor.getInstance().getUserAccessor().getToken() ?: ""
                override fun getUserId() = ""
                override fun getDeviceId() = "d"
            }
        })
        LocationManager.getInstance()
        GatewayStub.start()
        DBAccessor.getInstance().getUserAccessor().saveUserInfo("{\"token\":\"t-9\",\"guid\":\"g-9\"}")
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "/pet/setting").start()
        val page = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_loginout).visibility)

        page.findViewById<View>(R.id.tv_loginout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(DBAccessor.getInstance().getUserAccessor().getToken().isNullOrEmpty())
        val next = shadowOf(page).nextStartedActivity
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", next.component?.className)
        assertEquals("petMain", next.getStringExtra("bottomTab"))
    }
}
