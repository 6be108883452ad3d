package com.hello.pet.support.card

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hello.pet.R
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.utils.PetPayUtils
import com.hello.pet.testing.startGateway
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

        val dialog = PetPayUtils.showCardDialog(activity, hashMapOf("source" to "3"), null)!!
        idleUntil { dialog.view?.findViewById<TextView>(R.id.tv_card_sku_type)?.text?.isNotEmpty() == true }
        val root = dialog.requireView()
        assertEquals("连续包月", root.findViewById<TextView>(R.id.tv_card_sku_type).text.toString())
        assertEquals("普通月卡", root.findViewById<TextView>(R.id.tv_normal_sku_type).text.toString())
        assertEquals("15", root.findViewById<TextView>(R.id.tv_real_price).text.toString())
        assertEquals("元立即开通", root.findViewById<TextView>(R.id.tv_series_or_normal).text.toString())

        // The one-off month is chosen, then pay: the protocol is not ticked yet, so its dialog comes.
        root.findViewById<android.view.View>(R.id.ll_sku_single_month).performClick()
        assertEquals("20", root.findViewById<TextView>(R.id.tv_real_price).text.toString())
        Thread.sleep(600)
        root.findViewById<android.view.View>(R.id.tv_pay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val protocol = activity.supportFragmentManager.findFragmentByTag("protocol") as PetPayProtocolDialog?
        assertNotNull(protocol)
        assertEquals(2, protocol!!.selectCardType)
        assertTrue(protocol.requireView().findViewById<TextView>(R.id.tv_prefix).text.contains("《猫猫饭卡使用规则》"))
    }

    @Test
    fun payingWithoutPayKeyFailsBeforeAnyOrder() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var code = -1
        PetPayUtils.payWithSign(activity, PetPayUtils.PayParams().apply { price = "15"; type = "1" }) { c, _ -> code = c }
        assertEquals(1, code)
    }
}
