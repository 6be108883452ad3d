/*
 * open builds UserSchemeActivity from a VIEW intent for the scheme link and returns the activity
 * it starts, or null if it starts none. The find-account test first sends a code and logs a phone
 * in through GatewayStub.answer, then stores identity data for that phone. The identity page
 * compares the typed card number with that data: a wrong number has to stop before any face order
 * exists, and the right one leads to FaceAuthAct. Its consent clicks end in the SDK's licence
 * refusal toast.
 */
package com.cytavel.userbundle

import android.content.Intent
import android.Manifest
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.orderlist.OrderListActivity
import com.cytavel.userbundle.business.scheme.UserSchemeActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.startGatewayForStoredSession
import com.hello.pet.testing.waitUntil
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** User scheme links: /order_list opens the orders; /find_account checks the identity before the face check, which the face SDK's licence check refuses. */
@RunWith(RobolectricTestRunner::class)
class UserSchemeTest {
    /**
     * path is appended directly after the host, query included, for example /order_list?bizType=2.
     */
    private fun open(path: String): Intent? {
        val entry = Robolectric.buildActivity(UserSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("cynorex://pet.example$path"))).setup().get()
        return shadowOf(entry).nextStartedActivity
    }

    @Test
    fun orderListLinkOpensTheOrders() {
        val intent = open("/order_list?bizType=2")!!
        assertEquals(OrderListActivity::class.java.name, intent.component!!.className)
        // -1 as the default makes a missing extra fail the assertion.
        assertEquals(2, intent.getIntExtra(OrderListActivity.BIZ_TYPE_KEY, -1))
    }

    @Test
    fun findAccountStartsTheFaceCheckOnlyForTheRightIdNumberAndTheLicenceCheckRefusesIt() {
        startGatewayForStoredSession()
        val phone = "13900005555"
        // Actions are answered as JSON without any screens: a code is sent, then the login uses
        // the code the gateway issued for that phone.
        GatewayStub.answer("""{"action":"user.account.sendCodeV3","mobile":"$phone"}""")
        GatewayStub.answer("""{"action":"pet.user.app.user.userLoginRegister","mobile":"$phone","code":"${AccountActions.sentCode(phone)}"}""")
        // The identity held for this phone. The page's card number is checked against cardId.
        GatewayStub.store()["account.identity:$phone"] = mapOf("realName" to "张三", "cardId" to "110101199001011234")

        val intent = open("/find_account")!!
        assertEquals(UserIdentityVerificationActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(UserIdentityVerificationActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.et_identity_info).setText(phone)
        val idCard = page.findViewById<EditText>(R.id.et_identity_card)
        val submit = page.findViewById<TextView>(R.id.btn_identity_submit)

        // Differs from the stored cardId in its last four digits, so the check has to refuse it.
        idCard.setText("110101199001019999")
        submit.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "身份信息不匹配" }
        assertEquals("身份信息不匹配", ShadowToast.getTextOfLatestToast())
        // No faceOrder key means the mismatch stopped the flow before a face order was requested.
        assertNull(GatewayStub.store().keys.firstOrNull { it.startsWith("account.faceOrder:") })

        idCard.setText("110101199001011234")
        submit.performClick()
        var next: Intent? = null
        waitUntil { next = shadowOf(page).nextStartedActivity; next != null }
        assertEquals("com.cytavel.facebundle.custom.FaceAuthAct", next!!.component!!.className)

        // Camera and audio are granted first, so the consent page does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val consent = Robolectric.buildActivity(FaceAuthAct::class.java, next).setup().get()
        consent.findViewById<View>(R.id.tv_begin_verify).performClick()
        consent.findViewById<View>(R.id.tv_agree_rule).performClick()
        // The expected text is read from the SDK's enum rather than written out here.
        val refusal = WbCloudFaceVerifySdk.LICENCE_REFUSED.desc
        waitUntil("the licence refusal") { ShadowToast.getTextOfLatestToast() == refusal }
    }
}
