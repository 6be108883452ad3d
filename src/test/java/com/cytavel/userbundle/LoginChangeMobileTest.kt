/*
 * Covers two ways a phone number moves: a rebind at login from a lost phone to a new one, and a
 * signed-in user's change through the mobile page and its code page. The first test registers the
 * old phone by calling the stub's actions directly, takes the returned guid, and passes both to
 * the rebind page as extras. Its success is read from the local token and from the stub's user
 * keys. The second test passes the code page's result back to the change page by hand, because
 * Robolectric activities built separately do not deliver results to each other.
 */
package com.cytavel.userbundle

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.pet.view.VerificationInputEditTextGroup
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A lost phone: the account is rebound to a new phone proven by its 4-digit code and logged in there; a signed-in user rebinds the mobile. */
@RunWith(RobolectricTestRunner::class)
class LoginChangeMobileTest {
    private val oldPhone = "13500005555"
    private val newPhone = "13500006666"

    @Test
    fun accountMovesToTheNewPhone() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        startGateway(token = "")
        // Sending a code first makes sentCode(oldPhone) available for the register call below.
        GatewayStub.answer("""{"action":"user.account.sendCodeV3","mobile":"$oldPhone"}""")
        // The guid from the register answer identifies the account that must end up under the new
        // phone.
        val guid = JSONObject(GatewayStub.answer(
            """{"action":"pet.user.app.user.userLoginRegister","mobile":"$oldPhone","code":"${AccountActions.sentCode(oldPhone)}"}"""))
            .getJSONObject("data").getString("guid")

        val page = Robolectric.buildActivity(LoginChangeMobileActivity::class.java, Intent()
            .putExtra(LoginChangeMobileActivity.EXTRA_USER_PHONE, oldPhone)
            .putExtra(LoginChangeMobileActivity.EXTRA_ENCRYPT_UID, guid)).setup().get()
        page.findViewById<EditText>(R.id.mobilePhoneEdt).setText(newPhone)
        val codeButton = page.findViewById<TextView>(R.id.mobileCodeTv)
        // The code button must be enabled once the new number is entered. After a send it turns
        // disabled, and the wait below uses that to tell the send has finished.
        assertTrue(codeButton.isEnabled)
        codeButton.performClick()
        waitUntil("the code") { AccountActions.sentCode(newPhone) != null && !codeButton.isEnabled }
        val code = AccountActions.sentCode(newPhone)!!
        // The rebind flow sends a 4-digit code.
        assertEquals(4, code.length)

        page.findViewById<EditText>(R.id.mobileCodeEdt).setText(code)
        page.findViewById<TextView>(R.id.confirmTv).performClick()
        // A non-empty local token marks the login on the new phone.
        waitUntil("the login") { !DBAccessor.getInstance().userAccessor.token.isNullOrEmpty() }
        // The stub's user record has moved: it is gone from the old phone and present under the
        // new one with the same guid.
        assertNull(GatewayStub.store()["account.user:$oldPhone"])
        assertEquals(guid, (GatewayStub.store()["account.user:$newPhone"] as Map<*, *>)["guid"])
        assertFalse(DBAccessor.getInstance().userAccessor.loginInfoJson.isNullOrEmpty())
    }

    @Test
    fun aRebindShowsTheNewNumber() {
        DBHelper.init(RuntimeEnvironment.getApplication())
        HelloCache.init(RuntimeEnvironment.getApplication(), HelloCacheConfig())
        signInThroughGateway("13500007777")
        // the new user's login opened the land map first, as the app's own login does
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val page = Robolectric.buildActivity(ChangeMobileActivity::class.java).setup().get()
        val next = page.findViewById<View>(R.id.btnNext)
        waitUntil("the page") { next.isEnabled }
        // The first tap moves to the new-number step. The second tap, after the number is typed,
        // opens the code page.
        next.performClick()
        waitUntil("the new number step") { page.findViewById<View>(R.id.stepNew).visibility == View.VISIBLE }
        page.findViewById<SplitNumberEditText>(R.id.etNewMobile).setText("13500008888")
        next.performClick()
        var codePage: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept both to build the code page and
        // to pass back its result.
        waitUntil("the code page") { codePage = shadowOf(page).nextStartedActivity; codePage != null }

        val code = Robolectric.buildActivity(VerificationCodeActivity::class.java, codePage).setup().get()
        code.findViewById<VerificationInputEditTextGroup>(R.id.captchaInputEditTextGroup).input.setText(AccountActions.sentCode("13500008888"))
        waitUntil("the code page to close") { code.isFinishing }
        // Hands the code page's result to the change page by hand, and this result is what
        // finishes the change page.
        shadowOf(page).receiveResult(codePage, shadowOf(code).resultCode, shadowOf(code).resultIntent)
        assertTrue(page.isFinishing)
        // A fresh change page must show the stored new number, formatted by UserUtils.formatPhone,
        // as the old mobile.
        val again = Robolectric.buildActivity(ChangeMobileActivity::class.java).setup().get()
        assertEquals(UserUtils.formatPhone("13500008888"), again.findViewById<TextView>(R.id.tvOldMobile).text.toString())
    }
}
