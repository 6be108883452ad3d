/*
 * Robolectric tests of face-check flows. The first drives FaceAuth.start with a JSON config until
 * the consent activity opens, denies every permission it asks for, and checks the refusal dialog's
 * text and how its two buttons are laid out. The other two start HelloBioFaceAuthImpl from a
 * FragmentActivity, which opens HelloFaceVerifyAct for a result. The tests hand that page's result
 * back to the host through the shadow by hand, so the listener's onAuthFail only fires once
 * receiveResult or callOnActivityResult runs. Outcomes are captured in local vars written by the
 * listener.
 */
package com.cytavel.facebundle

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.cytavel.dbbundle.DBHelper
import com.cytavel.facebundle.custom.Constants
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.custom.HelloBioFaceAuthImpl
import com.cytavel.facebundle.custom.HelloFaceVerifyAct
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.hello.pet.R
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.texts
import com.hello.pet.testing.textViews
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.math.abs

/** Face check: the consent page first; refusing it the camera shows the refusal dialog (its buttons are Buttons). The app's own check: 返回 asks to stay; 放弃 fails the check. */
@RunWith(RobolectricTestRunner::class)
class FaceAuthTest {
    @Test
    fun refusingTheCameraOnTheConsentPageShowsTheRefusalDialog() {
        DBHelper.init(RuntimeEnvironment.getApplication())
        startGateway(token = "")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // nanoTime gives each run its own transaction id, and the order number "o-" plus that id
        // is derived from it.
        val tid = "face-" + System.nanoTime()
        val json = """{"provider":"HELLOTENCENT","transactionId":"$tid","requestData":{"tencentRequestData":
            {"appId":"app","orderNo":"o-$tid","userId":"u1","sign":"s","nonce":"n","version":"1.0.0"}}}"""
        FaceAuth.start(FaceAuthConfig(host, json), object : IFaceAuth.OnAuthListener {
            override fun onAuthSuccess(data: AuthSuccessData?) {}
            override fun onAuthFail(code: String?, msg: String?) {}
        })
        var consent: Intent? = null
        // The lambda takes the host's next started intent and succeeds once there is one;
        // waitUntil keeps retrying it until the consent page has been launched.
        waitUntil("the consent page") { consent = shadowOf(host).nextStartedActivity; consent != null }
        assertEquals(FaceAuthAct::class.java.name, consent!!.component!!.className)
        // Building the page from the captured intent gives it the same extras, and setup takes it
        // through create, start and resume.
        val page = Robolectric.buildActivity(FaceAuthAct::class.java, consent).setup().get()
        // Holds the request code and permissions the page asked for during setup. Answering with
        // that code and PERMISSION_DENIED for each entry plays a full refusal.
        val asked = shadowOf(page).lastRequestedPermission
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val texts = textViews(dialog.window!!.decorView)
        assertTrue(texts.any { it.text.toString() == page.getString(R.string.hello_auth_face_no_permission) })
        // single fails if the confirm text appears zero times or more than once, and the view that
        // holds it must be a Button.
        assertTrue(texts.single { it.text.toString() == page.getString(R.string.hello_face_auth_confirm) } is Button)
        // each button shows its word centred on it in a colour other than its fill, also laid out before the window's first draw
        val decor = dialog.window!!.decorView
        // An exact 480 by 800 measure and layout gives the buttons real sizes, so their width,
        // height and text layout can be checked.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 800)
        // The sum getLineLeft plus getLineRight minus twice scrollX equals the width when the text
        // line is centred. For example, width 200 with a line from 60 to 140 and scrollX 0 gives
        // 200 minus 200, which is 0, under the 4 px tolerance. The cast fails unless the
        // background is a GradientDrawable, and the text colour must differ from its fill.
        for (b in listOf("tag_button_1", "tag_button_2").map { decor.findViewWithTag<Button>(it) }) assertTrue(b.text.isNotEmpty() && b.width > 0 && b.height > 0 &&
            b.currentTextColor != (b.background as GradientDrawable).color?.defaultColor && abs(b.layout.getLineLeft(0) + b.layout.getLineRight(0) - 2 * b.scrollX - b.width) < 4)
    }

    @Test
    fun backOnTheRecordingPageAsksToStayAndQuitTellsTheCallerOfTheFailure() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var failed: String? = null
        HelloBioFaceAuthImpl.start(host, AuthRequestInfo(provider = "HELLO_BIO_AUTH", transactionId = "bio-1"), object : IFaceAuth.OnAuthListener {
            override fun onAuthSuccess(data: AuthSuccessData?) {}
            override fun onAuthFail(code: String?, msg: String?) { failed = msg }
        })
        // The started-for-result record carries both the intent and the request code, which are
        // used later to return the page's result.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(HelloFaceVerifyAct::class.java.name, started.intent.component!!.className)
        val page = Robolectric.buildActivity(HelloFaceVerifyAct::class.java, started.intent).setup().get()
        page.findViewById<View>(R.id.iv_finish_back).performClick()
        // Idling runs the work posted by the back click, so the retain dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(decor).containsAll(listOf(page.getString(R.string.face_verify_retain_title), page.getString(R.string.face_verify_retain_quit))))
        // Choosing to quit in the dialog must finish the verify page.
        decor.findViewById<View>(R.id.tv_out_verify).performClick()
        assertTrue(page.isFinishing)
        // Hands the page's result code and intent back to the host as the result of the started
        // intent. Only this reaches onAuthFail, with the message "use cancel".
        shadowOf(host).receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals("use cancel", failed)
    }

    @Test
    fun aCheckStartedOverAfterACameraErrorClosesThePageAndTellsTheCallerItsOutcome() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var failed: String? = null
        HelloBioFaceAuthImpl.start(host, AuthRequestInfo(provider = "HELLO_BIO_AUTH", transactionId = "bio-2"), object : IFaceAuth.OnAuthListener {
            override fun onAuthSuccess(data: AuthSuccessData?) {}
            override fun onAuthFail(code: String?, msg: String?) { failed = "$code $msg" }
        })
        val started = shadowOf(host).nextStartedActivityForResult
        val page = Robolectric.buildActivity(HelloFaceVerifyAct::class.java, started.intent).setup().get()
        // what the page's camera error callback does
        HelloBioFaceAuthImpl.instance.startFaceVerify(page, "bio-2", null, null, null)
        val again = shadowOf(page).nextStartedActivityForResult
        // The restarted check reports RESULT_OK with code 2 and the message "verify failed" under
        // the Constants keys.
        shadowOf(page).callOnActivityResult(again.requestCode, Activity.RESULT_OK, Intent()
            .putExtra(Constants.RESULT_KEY_CODE, 2).putExtra(Constants.RESULT_KEY_MESSAGE, "verify failed"))

        // The page must finish on that result rather than stay open for another try.
        assertTrue(page.isFinishing)
        // Forwarding the page's result to the host gives the listener "2 verify failed", code and
        // message joined.
        shadowOf(host).callOnActivityResult(started.requestCode, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals("2 verify failed", failed)
    }
}
