/*
 * Drives the pay card sheet opened by PetPayUtils.showCardDialog against GatewayStub. It checks
 * the SKU texts and the price after choosing the single month. It checks that paying with the
 * protocol unticked opens PetPayProtocolDialog, and that the button wording follows whether an
 * order is paid. startGateway runs before any sheet so Fetch and the gateway are ready. The other
 * tests check that payWithSign rejects a missing payKey with code 1, and that both dialogs come
 * back under their tags after the activity is recreated.
 */
package com.hello.pet.support.card

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.PayAdsActions
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.utils.PetPayUtils
import com.hello.pet.testing.startGateway
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetPayCardDialogTest {

    /**
     * Each round advances the main looper clock by 200 ms and sleeps 20 ms of real time for work
     * on other threads. The loop stops when done holds or 20 s of real time pass. It does not fail
     * on timeout, so the later asserts report it.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun theCardShowsTheGatewaySkusAndPayingFirstAsksForTheProtocol() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        startGateway("card-user", "1", "d")
        com.cytavel.mapbundle.LocationManager.getInstance() // made on the main thread, as the app's start does
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        /** The card sheet once it shows the gateway's SKUs. */
        fun sheet(): View {
            // Each call shows a new sheet and waits until the card SKU text is filled, which
            // happens once the gateway's answer has been bound.
            val dialog = PetPayUtils.showCardDialog(activity, hashMapOf("source" to "3"), null)!!
            idleUntil { dialog.view?.findViewById<TextView>(R.id.tv_card_sku_type)?.text?.isNotEmpty() == true }
            return dialog.requireView()
        }
        // an order the cashier left unpaid (cancelled) makes no card holder: the card is offered, not its renewal
        val payNo = JSONObject(GatewayStub.answer("""{"action":"pet.user.app.vip.purchase","token":"card-user","payKey":"vip.series","price":"15"}"""))
            .getJSONObject("data").getString("payNo")
        val root = sheet()
        assertEquals("连续包月", root.findViewById<TextView>(R.id.tv_card_sku_type).text.toString())
        assertEquals("普通月卡", root.findViewById<TextView>(R.id.tv_normal_sku_type).text.toString())
        assertEquals("15", root.findViewById<TextView>(R.id.tv_real_price).text.toString())
        // No order is paid yet, so the button offers opening the card, not renewing it.
        assertEquals("元立即开通", root.findViewById<TextView>(R.id.tv_series_or_normal).text.toString())

        // The one-off month is chosen, then pay: the protocol is not ticked yet, so its dialog comes.
        root.findViewById<android.view.View>(R.id.ll_sku_single_month).performClick()
        // Choosing the single month changes the shown price from 15 to 20.
        assertEquals("20", root.findViewById<TextView>(R.id.tv_real_price).text.toString())
        Thread.sleep(600)
        root.findViewById<android.view.View>(R.id.tv_pay).performClick()
        // Idling applies the protocol dialog's show transaction before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val protocol = activity.supportFragmentManager.findFragmentByTag("protocol") as PetPayProtocolDialog?
        assertNotNull(protocol)
        // After the single-month choice the protocol dialog carries selectCardType 2.
        assertEquals(2, protocol!!.selectCardType)
        assertTrue(protocol.requireView().findViewById<TextView>(R.id.tv_prefix).text.contains("《猫猫饭卡使用规则》"))
        protocol.dismiss()

        // once its order is paid the user holds the card: the renewal is offered
        PayAdsActions.setPaid(payNo)
        // A fresh sheet shown after setPaid asks the gateway again, so the wording now offers
        // renewal.
        assertEquals("元立即续费", sheet().findViewById<TextView>(R.id.tv_series_or_normal).text.toString())
    }

    @Test
    fun payingWithoutPayKeyFailsBeforeAnyOrder() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var code = -1
        // No payKey is set, and the callback must already hold code 1 when payWithSign returns.
        PetPayUtils.payWithSign(activity, PetPayUtils.PayParams().apply { price = "15"; type = "1" }) { c, _ -> code = c }
        assertEquals(1, code)
    }

    @Test
    fun theCardSheetComesBackWhenTheActivityIsRecreated() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        startGateway("card-user", "1", "d")
        com.cytavel.mapbundle.LocationManager.getInstance() // made on the main thread, as the app's start does
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        PetPayUtils.showCardDialog(controller.get(), hashMapOf("source" to "3"), null)
        shadowOf(Looper.getMainLooper()).idle()

        // recreate destroys the activity and builds a new one, so the sheet must be restored by
        // the fragment manager under the tag pet_pay.
        controller.recreate()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("pet_pay") as PetPayCardDialog?)
    }

    @Test
    fun theProtocolDialogComesBackWhenTheActivityIsRecreated() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Built with null arguments and an empty callback, then shown under the tag protocol.
        PetPayProtocolDialog(null, 1, null) {}.show(controller.get().supportFragmentManager, "protocol")
        shadowOf(Looper.getMainLooper()).idle()

        controller.recreate()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("protocol") as PetPayProtocolDialog?)
    }
}
