/*
 * A Robolectric test of AccountInfoHelper.loadAccountInfo against the gateway started for token-a.
 * The account and wallet entries for that token are seeded in GatewayStub's store, then the values
 * given to the listener on success are checked. The failure callback throws, so a failed load ends
 * the test with its code and message.
 */
package com.cytavel.platform

import com.cytavel.networking.http.core.Fetch
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.utils.accountinfo.AccountInfoHelper
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoLoadListener
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The wallet info loaders read the logged-in user's account and wallet from the gateway. */
@RunWith(RobolectricTestRunner::class)
class AccountInfoHelperTest {
    @Test
    fun accountAndWalletOfTheTokenArrive() {
        val app = RuntimeEnvironment.getApplication()
        startGateway("token-a", "u-a", "d-a")
        Fetch.retrofitMap.clear() // business-line Retrofits built under an earlier test's Config
        // what the gateway keeps for this user: a frozen account and a negative balance
        GatewayStub.store()["account.token-a"] = mutableMapOf<String, Any>("accountStatus" to 1)
        // Both the deposit of 99.0 and the negative balance are passed through unchanged, as the
        // zero-delta assertions check.
        GatewayStub.store()["wallet.token-a"] = mutableMapOf<String, Any>("deposit" to 99.0, "accountBalance" to -5.0)

        // The listener sets result on success, and waitUntil polls until it is non-null.
        var result: Pair<UserAccountInfo, WalletAccountInfo>? = null
        AccountInfoHelper.loadAccountInfo(app, object : OnAccountInfoLoadListener {
            override fun onLoadSuccess(userAccountInfo: UserAccountInfo, walletAccountInfo: WalletAccountInfo) {
                result = userAccountInfo to walletAccountInfo
            }

            override fun onLoadFailed(code: Int, msg: String?) = throw AssertionError("$code $msg")
        })
        waitUntil { result != null }
        // An accountStatus of 1 reads as a frozen account.
        assertTrue(result!!.first.isAccountFreeze())
        assertEquals(99.0, result!!.second.deposit, 0.0)
        assertEquals(-5.0, result!!.second.accountBalance, 0.0)
    }
}
