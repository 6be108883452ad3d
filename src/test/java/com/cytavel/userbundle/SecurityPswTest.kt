package com.cytavel.userbundle

import android.os.Looper
import android.widget.EditText
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.account.IUserAccountService
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account service reports no security password until the user sets six matching digits. */
@RunWith(RobolectricTestRunner::class)
class SecurityPswTest {
    private val phone = "13900001111"

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun pswSet(service: IUserAccountService): Boolean? {
        var result: Boolean? = null
        service.checkSecurityPswStatus(object : OnGetSecurityPswStatusListener {
            override fun onSuccess(isSet: Boolean) { result = isSet }
            override fun onFailed(code: Int, message: String?) {}
        })
        waitUntil { result != null }
        return result
    }

    @Test
    fun setPasswordThroughTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = DBAccessor.getInstance().userAccessor.token ?: ""
                override fun getUserId() = ""
                override fun getDeviceId() = ""
            }
        })
        GatewayStub.start()
        GatewayStub.answer("""{"action":"user.account.sendCodeV3","mobile":"$phone"}""")
        val reply = JSONObject(GatewayStub.answer(
            """{"action":"pet.user.app.user.userLoginRegister","mobile":"$phone","code":"${AccountActions.sentCode(phone)}"}"""))
        DBAccessor.getInstance().userAccessor.saveUserInfo(reply.getJSONObject("data").toString())

        val service = HelloRouter.getService(IUserAccountService::class.java)!!
        assertEquals(false, pswSet(service))

        val page = Robolectric.buildActivity(SetUserSecurityPSWActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.pswEdt).setText("123456")
        page.findViewById<EditText>(R.id.pswConfirmEdt).setText("123450")
        page.findViewById<android.view.View>(R.id.confirmTv).performClick()
        assertEquals(app.getString(R.string.user_string_security_psw_mismatch), ShadowToast.getTextOfLatestToast())

        page.findViewById<EditText>(R.id.pswConfirmEdt).setText("123456")
        page.findViewById<android.view.View>(R.id.confirmTv).performClick()
        waitUntil { page.isFinishing }
        assertEquals(true, pswSet(service))
    }
}
