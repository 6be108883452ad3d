/*
 * Applies RC4 to character codes rather than bytes, so rc4Transform with the same key is its own
 * inverse; decrypt reverses NewRC4Encryptor.encrypt by Base64-decoding, transforming and
 * Base64-decoding again, and callers share the single instance held in the companion.
 */
package com.cytavel.library.encrypt

import android.util.Base64

/**
 * RC4 加密算法
 */
class NewRC4Utils private constructor() {

    /**
     * 解密 两次base64+rc4
     *
     * @param key    密钥
     * @param data 待解密数据
     * @return 解密后的数据
     */
    fun decrypt(key: String, data: String): String {
        // String(bytes) decodes as UTF-8, matching the bytes the encryptor produced with
        // toByteArray.
        var base64String: String = String(Base64.decode(data, Base64.NO_PADDING))
        var d: String = rc4Transform(key, base64String)
        base64String = String(Base64.decode(d, Base64.DEFAULT))
        return base64String
    }

    /**
     * rc4算法
     */
    fun rc4Transform(key: String, str: String): String {
        val s = IntArray(256)// S-Box 索引+数据内容为一个字节
        val result = StringBuilder() // 密文用 StringBuilder 接收
        for (i in 0..255) {
            s[i] = i
        }
        var j = 0
        var t: Int
        var y: Int
        for (i in 0..255) {
            // Key scheduling cycles through the key's characters; an empty key makes i %
            // key.length throw ArithmeticException.
            j = (j + s[i] + key[i % key.length].code) % 256
            t = s[i]
            s[i] = s[j]
            s[j] = t
        }
        t = 0
        j = 0
        for (i in 0 until str.length) {
            j = (j + 1) % 256
            t = (t + s[j]) % 256
            y = s[j]
            s[j] = s[t]
            s[t] = y
            // Each output char is the input code XORed with one keystream byte, so only its low
            // eight bits change.
            result.append(codePointToString(str[i].code xor s[(s[j] + s[t]) % 256]))
        }
        return result.toString()
    }

    companion object {
        @JvmField
        val instance = NewRC4Utils()

        private fun codePointToString(codePoint: Int): String {
            return String(Character.toChars(codePoint))
        }
    }

}
