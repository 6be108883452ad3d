/*
 * Fetches the public key on a worker thread, encrypts the text with it, and hands the result or
 * the failure to the listener on the main thread. A failure carries the reply's code, or -1 when
 * there is no reply or an exception was thrown.
 */
package com.cytavel.securitykit

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.securitykit.model.entity.SecurityPublicKey
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SecurityKitService {
    @POST
    fun publicKey(@Body request: GetSecurityPublicKeyAction): Call<HiResponse<SecurityPublicKey?>>
}

/**
 * Encrypts texts for the gateway: fetches this device's RSA public key (`retrieve.public.key`) and
 * answers the text encrypted with it (RSA/PKCS1, base64) with the key's token, on the main thread.
 */
class HelloSecurityKit(private val activity: Activity, private val deviceHash: String?) {

    private val main = Handler(Looper.getMainLooper())

    fun encryptText(text: String, listener: OnSecurityInfoListener) {
        // The key call uses execute(), which blocks, so it runs on its own thread.
        Thread {
            // Each branch yields the callback to run instead of running it, so the listener is
            // only called from the main-thread post below.
            val result: () -> Unit = try {
                val reply = FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
                    .create(SecurityKitService::class.java).publicKey(GetSecurityPublicKeyAction(deviceHash))
                    .execute().body()
                val key = reply?.data
                // No reply, a failed status or an empty key all end in onFail.
                if (reply == null || !reply.isSuccess || key?.publicKey.isNullOrEmpty()) {
                    { listener.onFail(reply?.code ?: -1, reply?.msg) }
                } else {
                    val info = SecurityInfo(key!!.kToken, listOf(encrypt(text, key.publicKey!!)))
                    ({ listener.onSuccess(info) })
                }
            } catch (e: Exception) {
                { listener.onFail(-1, e.message) }
            }
            // If the activity is finishing, neither callback runs.
            main.post { if (!activity.isFinishing) result() }
        }.start()
    }

    private fun encrypt(text: String, publicKey: String): String {
        // A malformed base64 or X.509 key throws here and ends in onFail(-1, message) through the
        // catch.
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // NO_WRAP keeps the cipher text's base64 on a single line.
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
