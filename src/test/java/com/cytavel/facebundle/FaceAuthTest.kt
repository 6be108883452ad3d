package com.cytavel.facebundle

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytavel.dbbundle.DBHelper
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Face check: the consent page first, agreeing submits it, then the Tencent stand-in's pass is judged by the gateway. */
@RunWith(RobolectricTestRunner::class)
class FaceAuthTest {
    @Test
    fun consentThenTencentPassReachesOnAuthSuccess() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        DBHelper.init(app)
        startGateway(token = "")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tid = "face-" + System.nanoTime()
        val json = """{"provider":"HELLOTENCENT","transactionId":"$tid","requestData":{"tencentRequestData":
            {"appId":"app","orderNo":"o-$tid","userId":"u1","sign":"s","nonce":"n","version":"1.0.0"}}}"""
        var result: String? = null
        FaceAuth.start(FaceAuthConfig(host, json), object : IFaceAuth.OnAuthListener {
            override fun onAuthSuccess(data: AuthSuccessData?) { result = "ok" }
            override fun onAuthFail(code: String?, msg: String?) { result = "fail $code $msg" }
        })
        var consent: Intent? = null
        waitUntil("the consent page") { consent = shadowOf(host).nextStartedActivity; consent != null }
        assertEquals(FaceAuthAct::class.java.name, consent!!.component!!.className)
        val page = Robolectric.buildActivity(FaceAuthAct::class.java, consent).setup().get()
        page.findViewById<View>(R.id.tv_begin_verify).performClick()
        page.findViewById<View>(R.id.tv_agree_rule).performClick()
        waitUntil("the face result") { result != null }
        assertEquals("ok", result)
        assertEquals(true, GatewayStub.store()["account.face.passed:$tid"])
    }
}
