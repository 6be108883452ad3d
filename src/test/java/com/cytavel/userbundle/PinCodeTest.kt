/*
 * Puts text on the clipboard, runs PinCodeDelegate's check on a plain AppCompatActivity, and looks
 * for the PinCodeDialog fragment by its tag. The stub knows one command, keyed by its code, so an
 * unknown code must leave no dialog. Between the two checks the delegate's coroutines are stopped
 * and started again. The second check must still produce the dialog, filled from the stub's
 * command fields.
 */
package com.cytavel.userbundle

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.dbbundle.DBHelper
import com.cytavel.userbundle.business.clip.PinCodeDelegate
import com.cytavel.userbundle.business.clip.PinCodeDialog
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A share code copied to the clipboard opens its command dialog; an unknown code opens none, and
 * checks stopped and started again still run.
 */
@RunWith(RobolectricTestRunner::class)
class PinCodeTest {

    @Test
    fun clipboardCodeOpensItsDialog() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        startGateway(token = "")
        // Only this code has a command record in the stub, so any other clipboard text finds no
        // match.
        GatewayStub.store()["account.command:MEOW2024"] = mapOf(
            "command" to "MEOW2024", "commandType" to "1", "commandName" to "猫咖邀请", "boxText" to "来看小橘",
            "buttonText" to "去看看", "link" to "https://m.pet.example/cat")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        clipboard.setPrimaryClip(ClipData.newPlainText("", "NOSUCHCODE"))
        val delegate = PinCodeDelegate(activity)
        delegate.checkPinCode(false)
        // With no dialog expected there is no condition to wait on. Instead the looper is idled 50
        // times with 10 ms sleeps, about half a second, so the check can finish before its absence
        // is asserted.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(activity.supportFragmentManager.findFragmentByTag("PinCodeDialog"))

        // checks stopped and started again, as a page does when it leaves and comes back, still run
        delegate.stopCoroutines()
        delegate.startCoroutines()
        clipboard.setPrimaryClip(ClipData.newPlainText("", "MEOW2024"))
        delegate.checkPinCode(false)
        var dialog: PinCodeDialog? = null
        // The fragment can be found before its view is created, so the wait also needs the view.
        waitUntil("the command dialog") {
            dialog = activity.supportFragmentManager.findFragmentByTag("PinCodeDialog") as PinCodeDialog?
            dialog?.view != null
        }
        // commandName fills the title and boxText fills the content.
        assertEquals("猫咖邀请", dialog!!.requireView().findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("来看小橘", dialog!!.requireView().findViewById<TextView>(R.id.contentTv).text.toString())
    }
}
