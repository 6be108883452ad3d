/*
 * Signs in, reads the security-password status through pswSet, drives the set-password screen with
 * a mismatching and then a matching confirmation, and reads the status again. pswSet turns the
 * listener-based status query into a blocking call, so each status check finishes before the next
 * step runs.
 */
package com.cytavel.userbundle

import android.widget.EditText
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.account.IUserAccountService
import com.cytavel.user.service.services.account.userinfo.listener.OnGetSecurityPswStatusListener
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.hello.pet.R
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The account service reports no security password until the user sets six matching digits. */
@RunWith(RobolectricTestRunner::class)
class SecurityPswTest {
    private val phone = "13900001111"

    /**
     * Returns the reported flag. onFailed leaves result null, so a failed query never satisfies
     * the waitUntil condition.
     */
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
        signInThroughGateway(phone)

        val service = HelloRouter.getService(IUserAccountService::class.java)!!
        // Asserting against false, not just a falsy value, tells "not set" apart from a query that
        // never answered.
        assertEquals(false, pswSet(service))

        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        val page = Robolectric.buildActivity(SetUserSecurityPSWActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.pswEdt).setText("123456")
        // Only the last digit differs, so the confirm click should end in the mismatch toast.
        page.findViewById<EditText>(R.id.pswConfirmEdt).setText("123450")
        page.findViewById<android.view.View>(R.id.confirmTv).performClick()
        assertEquals(app.getString(R.string.user_string_security_psw_mismatch), ShadowToast.getTextOfLatestToast())

        page.findViewById<EditText>(R.id.pswConfirmEdt).setText("123456")
        page.findViewById<android.view.View>(R.id.confirmTv).performClick()
        // The page finishing is taken as the sign that the password was accepted. Only then is the
        // status read again.
        waitUntil { page.isFinishing }
        assertEquals(true, pswSet(service))
    }
}
