/*
 * Robolectric tests drive AccountCancelPresenterImpl through a fake view, Page, against the stub
 * gateway, after setUp signs a user in. Page keeps what the presenter said and whether it
 * finished. The stub's store shows whether the account record for the signed-in number still
 * exists. One test checks that another number is refused and that the own number deletes the
 * record. The other checks that a too-short number is refused with no request sent.
 */
package com.cytavel.userbundle

import android.content.Intent
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenter
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenterImpl
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Cancelling the account: only the account's own mobile cancels it, and the account is gone. */
@RunWith(RobolectricTestRunner::class)
class AccountCancelTest {
    private val phone = "13900001111"

    /**
     * showError and showMessage both append to one list, and finish sets a flag. Loading and
     * result calls are ignored, so the tests see only what the presenter said and whether it
     * closed.
     */
    private class Page : AccountCancelPresenter.View {
        val messages = ArrayList<String?>()
        var finished = false
        override fun finish() { finished = true }
        override fun setResult(resultCode: Int, data: Intent?) {}
        override fun showError(message: String?) { messages.add(message) }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showMessage(message: String?) { messages.add(message) }
    }

    @Before
    fun setUp() {
        // a signed-in user: code sent, login with it, session stored as the app stores it
        signInThroughGateway(phone)
    }

    @Test
    fun anotherMobileIsRefusedAndTheOwnMobileCancels() {
        val page = Page()
        val presenter = AccountCancelPresenterImpl(RuntimeEnvironment.getApplication(), page)

        // A full-length number that is not the signed-in one gets the bound-number refusal. The
        // page stays open and the account record remains.
        presenter.cancelAccount("13900002222")
        waitUntil { page.messages.isNotEmpty() }
        assertEquals("请输入当前账号绑定的手机号", page.messages.last())
        assertFalse(page.finished)
        assertTrue(GatewayStub.store().containsKey("account.user:$phone"))

        presenter.cancelAccount(phone)
        // Cancelling with the signed-in number finishes the page and removes "account.user:" plus
        // that number from the stub's store.
        waitUntil { page.finished }
        assertFalse(GatewayStub.store().containsKey("account.user:$phone"))
    }

    @Test
    fun aShortNumberIsRefusedBeforeAnyRequest() {
        val page = Page()
        // Seven digits get the format refusal straight away: messages holds exactly one entry with
        // no wait, and the account record is untouched.
        AccountCancelPresenterImpl(RuntimeEnvironment.getApplication(), page).cancelAccount("1390000")
        assertEquals("请输入正确的手机号", page.messages.single())
        assertTrue(GatewayStub.store().containsKey("account.user:$phone"))
    }
}
