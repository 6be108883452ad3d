/*
 * Each test drives the login screens under Robolectric against the gateway started in setUp,
 * reading issued codes and switches from GatewayStub's shared store. sendCode walks the login page
 * (phone, agreement tap, login tap) and returns the intent it starts, which the tests use to build
 * the code page. AccountActions.sentCode then supplies the code the gateway issued for that phone.
 * Flags written into the store before a flow, such as the slider or identity-check switch, change
 * how the gateway answers. A session counts as made once DBAccessor holds a non-empty token.
 */
package com.cytavel.userbundle

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.pet.view.VerificationInputEditTextGroup
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetFindWithMapActivity
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Log in with phone + SMS code, from the login page through the code page to a stored session; a slider puzzle or an identity check the server demands. */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {
    private val phone = "13812345678"

    @Before
    fun setUp() {
        DBHelper.init(RuntimeEnvironment.getApplication())
        startGateway(token = "")
        HelloCache.init(RuntimeEnvironment.getApplication(), HelloCacheConfig())
        // Codes left in the shared store by an earlier test are removed, so sentCode and the
        // no-code check see only codes sent during this test.
        GatewayStub.store().keys.removeIf { it.startsWith("account.code:") }
    }

    /**
     * Defaults to the shared phone; aNewUserIsSentOnToTheLandMap passes a fresh one. The intent is
     * returned unstarted, so the caller builds VerificationCodeActivity from it with whatever
     * extras the login page put in.
     */
    private fun sendCode(phone: String = this.phone): Intent {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText(phone)
        login.findViewById<View>(R.id.protocolRl).performClick()
        login.findViewById<View>(R.id.loginTv).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda keeps it in next before
        // testing it instead of calling twice.
        waitUntil("the code page") { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(VerificationCodeActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    @Test
    fun goodCodeLogsInAndWrongCodeIsRefused() {
        val page = Robolectric.buildActivity(VerificationCodeActivity::class.java, sendCode()).setup().get()
        val code = AccountActions.sentCode(phone)
        assertNotNull(code)
        val input = page.findViewById<VerificationInputEditTextGroup>(R.id.captchaInputEditTextGroup).input

        // Picks a six-digit code that cannot equal the issued one: if the issued code is 000000
        // the wrong one is 111111, otherwise it is 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        input.setText(wrong)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新输入" }
        assertTrue(DBAccessor.getInstance().userAccessor.token.isNullOrEmpty())
        // After a refusal the input is expected to be empty, so the right code can be typed in
        // next.
        assertEquals("", input.text.toString())

        // No button is pressed here: filling in the full code is what submits it.
        input.setText(code)
        waitUntil("the session") { !DBAccessor.getInstance().userAccessor.token.isNullOrEmpty() }
        waitUntil("the code page to close") { page.isFinishing }
    }

    @Test
    fun aCodeByVoiceCallLogsIn() {
        // Built directly with the phone extra rather than through sendCode. The toast shows the
        // call was requested, after which sentCode has a code for that phone.
        val call = Intent(RuntimeEnvironment.getApplication(), VoiceCodeActivity::class.java).putExtra("phone", phone).putExtra("from", 3)
        val page = Robolectric.buildActivity(VoiceCodeActivity::class.java, call).setup().get()
        waitUntil("the call") { ShadowToast.getTextOfLatestToast() == "语音验证码已发送，请注意接听来电" }
        page.findViewById<VerificationInputEditTextGroup>(R.id.captchaInputEditTextGroup).input
            .setText(AccountActions.sentCode(phone))
        waitUntil("the session") { !DBAccessor.getInstance().userAccessor.token.isNullOrEmpty() }
    }

    @Test
    fun aNewUserIsSentOnToTheLandMap() {
        // 139 followed by nanoTime mod 100000000, padded to eight digits; a remainder of 4521
        // gives 13900004521. This gives a phone unlikely to be used by another test.
        val fresh = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        val page = Robolectric.buildActivity(VerificationCodeActivity::class.java, sendCode(fresh)).setup().get()
        page.findViewById<VerificationInputEditTextGroup>(R.id.captchaInputEditTextGroup).input
            .setText(AccountActions.sentCode(fresh))
        // A started activity may be recorded on the page or on the application, so each poll
        // drains both queues into started, which keeps every class seen across polls.
        val started = mutableListOf<String>()
        waitUntil("the land map") {
            // generateSequence stops at the first null, that is, once both queues are empty.
            generateSequence { shadowOf(page).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .forEach { started += it.component?.className ?: "" }
            PetFindWithMapActivity::class.java.name in started
        }
    }

    @Test
    fun anEmptyPhoneIsRefusedBeforeAnyCodeIsSent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.protocolRl).performClick()
        login.findViewById<View>(R.id.loginTv).performClick()
        // Runs queued main-thread work, so anything the click posted has run before the store is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(GatewayStub.store().keys.any { it.startsWith("account.code:") })
    }

    @Test
    fun aDemandedSliderPuzzleSendsTheCodeOnlyOnceSlidToItsGap() {
        // With this flag set, the gateway demands the slider puzzle before it sends a code.
        GatewayStub.store()[AccountActions.SWIPE] = true
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText(phone)
        login.findViewById<View>(R.id.protocolRl).performClick()
        login.findViewById<View>(R.id.loginTv).performClick()
        // The gateway keeps the puzzle's gap under an account.swipe.gap: key. singleOrNull gives
        // null when there is no such entry or more than one.
        fun gap() = GatewayStub.store().entries.singleOrNull { it.key.startsWith("account.swipe.gap:") }
        // Null until the dialog fragment and its view exist, which lets waitUntil poll on it. It
        // is looked up again on every call instead of being held.
        fun puzzle() = (login.supportFragmentManager.findFragmentByTag("SwipeCaptchaDialogFragment") as DialogFragment?)
            ?.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
        fun slideTo(x: Int) {
            val bar = (0 until puzzle()!!.childCount).map { puzzle()!!.getChildAt(it) }.filterIsInstance<SeekBar>().single()
            // Maps pixel x onto the bar's range with rounding. With max 100, x = 120 gives (12000
            // + 120) / 240 = 50.
            bar.progress = (x * bar.max + 120) / 240 // the gap can be 240 px along the 280 px picture
            // The stop-tracking callback is called directly, as when a finger lifts off the bar,
            // so the position is submitted.
            shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        }
        fun picture() = ((puzzle()?.getChildAt(0) as FrameLayout?)?.getChildAt(0) as ImageView?)?.drawable
        waitUntil("the puzzle") { picture() != null }

        // The first drawable is kept so that a failed slide can be recognised by a different
        // picture appearing.
        val first = picture()
        // Position 0 is expected to miss the gap, fail the check, load a new puzzle and send no
        // code.
        slideTo(0)
        waitUntil("a new puzzle") { picture() != null && picture() != first }
        val message = (0 until puzzle()!!.childCount).map { puzzle()!!.getChildAt(it) }.filterIsInstance<TextView>().single()
        assertEquals(login.getString(R.string.swipe_captcha_check_error), message.text.toString())
        assertNull(AccountActions.sentCode(phone))

        // gap() requires exactly one gap entry in the store at this point.
        slideTo(gap()!!.value as Int)
        var next: Intent? = null
        waitUntil("the code page") { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(VerificationCodeActivity::class.java.name, next!!.component!!.className)
        assertNotNull(AccountActions.sentCode(phone))
    }

    @Test
    fun aDemandedIdentityCheckOpensItsPage() {
        // With this flag set, the gateway answers the login with an identity check instead of a
        // session.
        GatewayStub.store()[AccountActions.ENTITY_CHECK] = true
        val page = Robolectric.buildActivity(VerificationCodeActivity::class.java, sendCode()).setup().get()
        page.findViewById<VerificationInputEditTextGroup>(R.id.captchaInputEditTextGroup).input.setText(AccountActions.sentCode(phone))
        var check: Intent? = null
        waitUntil("the identity check") { check = shadowOf(page).nextStartedActivity; check != null }
        // The flag is removed as soon as the check page appears, because the store outlives this
        // test and setUp clears only code keys.
        GatewayStub.store().remove(AccountActions.ENTITY_CHECK)
        assertEquals("com.cytavel.identityverify.activity.IdentityVerifyActivity", check!!.component!!.className)
        assertTrue(check!!.getStringExtra("url")!!.startsWith("https://m.pet.example/identity/verify?authToken="))
        // No token is stored, because the identity check comes before any session.
        assertTrue(DBAccessor.getInstance().userAccessor.token.isNullOrEmpty())
    }
}
