package com.cytavel.atlas

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.application.task.permission.InitClientTask
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.logInThroughGateway
import com.hello.pet.testing.waitUntil
import com.yanzhenjie.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A start with a stored session: the home asks its permissions (phone state gives the install its client id), the long connection opens. */
@RunWith(RobolectricTestRunner::class)
class SignedInStartTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A second launch (the process's connection gone): a session stored by an earlier sign-in, the start run, the home shown. */
    private fun signedInStart(withClientId: Boolean = false): PortalActivity {
        CKNetworking.getInstance().socketChannelManager.close()
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        DBHelper.init(app)
        if (withClientId) InitClientTask(app).run() // from an earlier start's granted phone state
        logInThroughGateway("13900007777")
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        val portal = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        idle()
        return portal
    }

    /** What the home's first show asked for (the permission page it opened). */
    private fun homeAsked(portal: PortalActivity): Intent =
        generateSequence { shadowOf(portal).nextStartedActivity }.first { it.component?.className == PermissionActivity::class.java.name }

    @Test
    fun theHomeAsksItsPermissionsAndGrantedPhoneStateGivesTheClientIdAndTheConnection() {
        val asked = homeAsked(signedInStart())
        assertTrue(asked.getStringArrayExtra("permissions")!!.toList().containsAll(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)))
        assertEquals("", ClientIdUtils.getClientId(app))
        shadowOf(app).grantPermissions(*asked.getStringArrayExtra("permissions")!!)
        Robolectric.buildActivity(PermissionActivity::class.java, asked).setup().get().onRequestPermissionsResult(0, arrayOf(), intArrayOf())
        waitUntil("the client id") { ClientIdUtils.getClientId(app).isNotEmpty() }
        // the signed-in user's long connection waited for it
        waitUntil("the long connection open") { CKNetworking.getInstance().socketChannelManager.isOpen }
    }

    @Test
    fun refusedPhoneStateGivesNoClientId() {
        val asked = homeAsked(signedInStart())
        Robolectric.buildActivity(PermissionActivity::class.java, asked).setup().get().onRequestPermissionsResult(0, arrayOf(), intArrayOf())
        idle()
        Thread.sleep(200) // a client id the services made would be stored off the main thread by now
        assertEquals("", ClientIdUtils.getClientId(app))
    }

    @Test
    fun aSignedInStartOpensTheLongConnectionAndPushesArrive() {
        signedInStart(withClientId = true)
        waitUntil("the long connection open") { CKNetworking.getInstance().socketChannelManager.isOpen }
        val bodies = mutableListOf<String>()
        BroadcastUtils.registerDefaultReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                bodies += intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody").orEmpty()
            }
        })
        GatewayStub.push(DBAccessor.getInstance().userAccessor.token, "6502", "a new fan")
        waitUntil("the push") { "a new fan" in bodies }
    }
}
