/*
 * Before each test, signs in a user and seeds that user's identity record in the gateway stub, so
 * the real-name page and the bank page read the same owner. The bank test drives the confirm
 * button through two refusals, a short card number and an unticked agreement, before the bind
 * reaches the stub.
 */
package com.cytavel.userbundle

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity
import com.cytavel.userbundle.business.identityinfo.UserIdentityInfoActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The real-name page shows the masked identity; the bank page binds a card of 16+ digits once the agreement is ticked. */
@RunWith(RobolectricTestRunner::class)
class IdentityAndBankAccountTest {
    private val phone = "13900006666"

    @Before
    fun signIn() {
        signInThroughGateway(phone)
        // These values are the source of the masked forms checked below. The name shows with its
        // first character starred. The 18-character id keeps only its first and last characters.
        GatewayStub.store()["account.identity:$phone"] = mapOf("realName" to "张小猫", "cardId" to "11010119900101123X")
    }

    @Test
    fun realNamePageShowsTheMaskedIdentity() {
        val page = Robolectric.buildActivity(UserIdentityInfoActivity::class.java).setup().get()
        waitUntil("the identity") { page.findViewById<TextView>(R.id.nameTv).text.toString() == "*小猫" }
        // 18 characters in all: the 1, sixteen stars, then X.
        assertEquals("1****************X", page.findViewById<TextView>(R.id.idCardNumTv).text.toString())
    }

    @Test
    fun bankCardBoundAfterTheAgreement() {
        val page = Robolectric.buildActivity(UserAddBankAccountActivity::class.java).setup().get()
        waitUntil("the owner") { page.findViewById<TextView>(R.id.userNameTv).text.toString() == "张小猫" }
        val card = page.findViewById<EditText>(R.id.bankAccountEdit)
        val confirm = page.findViewById<View>(R.id.confirmBtn)

        // 15 digits, one fewer than the 16 the page accepts, so only a toast appears.
        card.setText("622202123456789")
        confirm.performClick()
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast())
        card.setText("6222021234567890")
        confirm.performClick()
        assertEquals("请先阅读并同意《信息授权协议》", ShadowToast.getTextOfLatestToast())
        // Neither refusal reached the stub, so no card is stored yet.
        assertNull(GatewayStub.store()["account.card:$phone"])

        // Ticking the agreement row lets the same 16-digit number through, and the page closes
        // once the bind returns.
        page.findViewById<View>(R.id.protocolRl).performClick()
        confirm.performClick()
        waitUntil("the bound card") { page.isFinishing }
        assertEquals("6222021234567890", GatewayStub.store()["account.card:$phone"])
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
    }
}
