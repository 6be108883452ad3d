/*
 * Encrypts text with HelloSecurityKit against the stub gateway and decrypts it with the private
 * key the stub keeps for that device id, proving the round trip. A second call with no device must
 * fail with code 400. The encrypt helper clears the shared results list, runs encryptText, waits
 * up to 20 s for the listener, and returns its one answer: a SecurityInfo on success or the Int
 * code on failure.
 */
package com.cytavel.securitykit

import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import java.security.KeyPair
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelloSecurityKitTest {

    /**
     * Shared by every encrypt call and cleared at its start, so each call sees only its own
     * answer. single() fails if the listener answered more than once.
     */
    private val results = ArrayList<Any?>()

    private fun encrypt(kit: HelloSecurityKit, text: String): Any? {
        results.clear()
        kit.encryptText(text, object : OnSecurityInfoListener {
            override fun onSuccess(data: SecurityInfo) { results.add(data) }
            override fun onFail(code: Int, msg: String?) { results.add(code) }
        })
        waitUntil(20_000) { results.isNotEmpty() }
        return results.single()
    }

    @Test
    fun textIsEncryptedWithTheDevicesGatewayKey() {
        startGateway(token = "")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val info = encrypt(HelloSecurityKit(activity, "device-1"), "6222 0000 1111") as SecurityInfo
        assertNotNull(info.kToken)
        // the gateway's private key of this device reads the text back
        val pair = GatewayStub.store()["security.key.device-1"] as KeyPair
        // RSA with PKCS#1 v1.5 padding. The first encrypted entry is Base64 without line wraps and
        // decrypts to the original text's bytes, read back with the default charset.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, pair.private) }
        val plain = String(cipher.doFinal(Base64.decode(info.encryptList[0] as String, Base64.NO_WRAP)))
        assertEquals("6222 0000 1111", plain)

        // without a device the gateway gives no key: the failure reaches the listener
        assertEquals(400, encrypt(HelloSecurityKit(activity, ""), "x"))
    }
}
