/*
 * Drives PetFeedManager through its feeding alerts against the gateway stub under Robolectric.
 * Each test sets up the stub for its own user, preloads the alert templates and builds an activity
 * through feedingActivity. It then starts a flow and polls with idleUntil until the latest dialog
 * shows the expected texts. Feeding-page events are simulated with doAction, and balances are read
 * back through the real network client. Tests that replace a stub action first save it with
 * gatewayAction and restore it in finally.
 */
package com.hello.pet.livefeed.feed

import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.mapbundle.LocationManager
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.LivefeedActions
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.UserCoinInfoRequest
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.testing.gatewayAction
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.startGateway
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PetFeedManagerTest {

    /**
     * Returns the text of each TextView in the latest dialog, in the order textViews yields them.
     * It returns an empty list when there is no dialog or the latest one is no longer showing.
     * Tests compare whole lists, so button order matters.
     */
    private fun texts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { textViews(it).map { v -> v.text.toString() } } ?: emptyList()

    private fun idleUntil(done: () -> Boolean) = waitUntil(20_000, done)

    /**
     * Reads the user's balance synchronously from the gateway. A missing body or data fails the
     * test through !!, while a null general count reads as 0.
     */
    private fun coins(): Int = PetLiveFeedNetClient.service.fetchUserCoinInfo(UserCoinInfoRequest()).execute().body()!!.data!!.general ?: 0

    /**
     * Returns the last TextView in the latest dialog whose text matches exactly, or null, so
     * callers' !! fails the test when the button is absent. Unlike texts(), it does not check that
     * the dialog is showing.
     */
    private fun button(text: String) = textViews(ShadowDialog.getLatestDialog().window!!.decorView).lastOrNull { it.text.toString() == text }

    /** The gateway for user, the alert templates, and an activity to feed from. */
    private fun feedingActivity(user: String): FragmentActivity {
        PetBaseConfig.appContext = RuntimeEnvironment.getApplication()
        startGateway(user, "1", "d")
        LocationManager.getInstance()
        preloadAlerts()
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun feedingACatSpendsCoinsShowsTheResultContinuesUntilTheCoinsRunOutThenOffersARecharge() {
        val activity = feedingActivity("feed-user")
        // The starting balance is read first, so the later checks are relative to it rather than
        // to a fixed stub value.
        val before = coins()

        PetFeedManager.getInstance().startFeedFlow(activity, BlockRoomData(catHouseId = "house-9", catHouseName = "九号猫屋"))
        idleUntil { texts().contains("投喂") }
        // The first alert shows the balance followed by the feed and cancel buttons.
        assertEquals(listOf("余额$before", "投喂", "取消"), texts())

        button("投喂")!!.performClick()
        idleUntil { texts().contains("正在投喂10g") }
        assertEquals(listOf("正在投喂10g"), texts())
        // One feed costs 10 coins. For example, a starting balance of 30 would now read 20.
        assertEquals(before - 10, coins())

        // The feeding page reports the feeder's result back to the manager.
        PetFeedManager.getInstance().doAction(
            "feed.result",
            mapOf("data" to mapOf("status" to 4, "feedType" to 0, "feedCatFullCountMessage" to "", "code" to 0))
        )
        idleUntil { texts().any { it.startsWith("投喂成功") } }
        // The result alert shows the remaining balance, before minus 10, plus the continue and
        // close buttons.
        assertEquals(listOf("投喂成功，剩余${before - 10}", "继续投喂", "关闭"), texts())

        // Continue feeding on the result page: each "continue" orders one more portion.
        GatewayStub.store()["livefeed.coins"] = 20
        // With 20 coins seeded, the click drains the balance from 20 to 10 and the feed.continue
        // action drains it from 10 to 0.
        button("继续投喂")!!.performClick()
        idleUntil { coins() == 10 }
        PetFeedManager.getInstance().doAction("feed.continue", null)
        idleUntil { coins() == 0 }
        assertEquals(0, coins())
        // Without coins the series ends: the feeding page shows both portions.
        PetFeedManager.getInstance().doAction("feed.continue", null)
        // With no coins left, this third continue orders nothing more. The page reports 20g, the
        // two 10g portions of the series.
        idleUntil { texts().contains("正在投喂20g") }
        assertEquals(listOf("正在投喂20g"), texts())

        // A new feed without coins opens the recharge alert with the packs on sale.
        PetFeedManager.getInstance().doAction("feed.do", null)
        // feed.do with a zero balance opens the recharge alert instead of feeding.
        idleUntil { texts().any { it.startsWith("充值") } }
        assertEquals(listOf("充值60爱心币 6元", "取消"), texts())
        // Its offer pays the pack through the sheet's pay bridge: the pay core confirms its 6 yuan
        // for the pack at the gateway; no wallet app on the host pays it, so the user is told and
        // no pay.success closes the sheet.
        val confirm = gatewayAction("pay.core.confirmPay")
        // Each confirmPay request is logged as "amount orderId" and then passed to the saved
        // handler, so the stub still answers as usual.
        val amounts = mutableListOf<String>()
        GatewayStub.on("pay.core.confirmPay") { request, store ->
            amounts.add(request["amount"].asString + " " + request["orders"].asJsonArray[0].asJsonObject["orderId"].asString)
            confirm.reply(request, store)
        }
        try {
            // The recharge sheet is captured before the click, because the notice that follows
            // becomes the latest dialog.
            val sheet = ShadowDialog.getLatestDialog()
            button("充值60爱心币 6元")!!.performClick()
            idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
            // The pack's price reaches the gateway as 6.0 with the order id recharge_60.
            assertEquals(listOf("6.0 recharge_60"), amounts)
            val told = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("您的手机未安装支付宝,请安装后继续支付！", told.findViewById<TextView>(android.R.id.message).text.toString())
            told.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Idling the main looper for two seconds lets queued and delayed work run before the
            // sheet and balance are checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertTrue(sheet.isShowing)
            // The balance stays 0 because nothing was paid.
            assertEquals(0, coins())
        } finally {
            GatewayStub.on("pay.core.confirmPay", confirm)
        }
    }

    @Test
    fun aStuckFeederIsToldFirstAndFeedingAnywayOpensTheFeedAlert() {
        val activity = feedingActivity("stuck-user")
        // Seeding a notice under STUCK plus the house id makes the flow show that notice before
        // the feed alert.
        GatewayStub.store()[LivefeedActions.STUCK + "house-7"] = listOf("出粮口卡粮了，正在处理")
        PetFeedManager.getInstance().startFeedFlow(activity, BlockRoomData(catHouseId = "house-7", catHouseName = "七号猫屋"))
        idleUntil { texts().contains("仍要投喂") }
        assertEquals(listOf("出粮口卡粮了，正在处理", "仍要投喂", "取消"), texts())
        button("仍要投喂")!!.performClick()
        // The test ends once the ordinary feed alert appears after "feed anyway".
        idleUntil { texts().contains("投喂") }
    }

    @Test
    fun freezeDriedFeedingWorksBeforeItsCountIsConfigured() {
        // the gateway's feed config has no group 4, so no freeze-dried count is known
        val activity = feedingActivity("freeze-user")
        // Seeding 20 coins gives the freeze-dried feed something to spend.
        GatewayStub.store()["livefeed.coins"] = 20
        PetFeedManager.getInstance().startFeedFlow(activity, BlockRoomData(catHouseId = "house-5", catHouseName = "五号猫屋"))
        idleUntil { texts().contains("投喂") }
        PetFeedManager.getInstance().doAction("feed.freeze", null)
        // A drop from 20 to 10 shows that the freeze-dried feed went through and was charged, even
        // with no configured count.
        idleUntil { coins() == 10 }
    }

    @Test
    fun theRechargeIsStillOfferedWhenTheSurchargeRequestAnswersNoData() {
        val activity = feedingActivity("no-surcharge-user")
        val surcharges = gatewayAction("pet.user.rechargeSurcharges")
        // A handler that returns null makes the stub answer the surcharge request with no data.
        GatewayStub.on("pet.user.rechargeSurcharges") { _, _ -> null }
        try {
            PetFeedManager.getInstance().showNewPayAlert(activity)
            idleUntil { texts().any { it.startsWith("充值") } }
            assertEquals(listOf("充值60爱心币 6元", "取消"), texts())
            button("取消")!!.performClick()
            // Cancel dismisses the sheet, so texts() becomes empty.
            idleUntil { texts().isEmpty() }
        } finally {
            GatewayStub.on("pet.user.rechargeSurcharges", surcharges)
        }
    }
}
