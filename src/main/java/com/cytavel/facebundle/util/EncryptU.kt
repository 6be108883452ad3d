/*
 * Seals a recorded video for upload. The file's bytes, or null when the file can't be read, are
 * encrypted with a one-time password, and that password is encrypted with the server's key, so
 * each upload carries both ciphertexts.
 */
package com.cytavel.facebundle.util

import android.util.Base64
import java.io.File
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption of the recorded face video: the video with AES under a fresh 16-character password,
 * the password with the server's RSA public key (base64 X.509); both results base64.
 */
object EncryptU {
    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    fun readBytes(file: File): ByteArray? = try {
        file.readBytes()
    } catch (e: Exception) {
        null
    }

    fun generatePassword(): String {
        val random = SecureRandom()
        // Sixteen picks from the 62 letters and digits, drawn with SecureRandom.
        return (1..16).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")
    }

    fun aesEncrypt(data: ByteArray, password: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The 16 ASCII characters give a 16-byte key, which means AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(password.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
    }

    fun rsaEncrypt(password: String, publicKey: String?): String {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey ?: "", Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // Only the short password goes through RSA, so it fits within one PKCS#1 block.
        return Base64.encodeToString(cipher.doFinal(password.toByteArray()), Base64.NO_WRAP)
    }
}
