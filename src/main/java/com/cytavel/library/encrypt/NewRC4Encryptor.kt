/*
 * Encrypts by Base64-encoding the UTF-8 bytes, running NewRC4Utils.rc4Transform over that text
 * with the constructor key, and Base64-encoding the UTF-8 bytes of the result; decrypt hands the
 * reverse to NewRC4Utils.decrypt.
 */
package com.cytavel.library.encrypt

import android.util.Base64

class NewRC4Encryptor(private val key: String) : IEncryptor {

    /**
     * 加密
     * base64加强
     *
     * @param src 要加密的字符串
     * @return 加密后的字符串
     */
    override fun encrypt(src: String): String {
        var d = src.toByteArray(Charsets.UTF_8)
        var base64String = Base64.encodeToString(d, Base64.DEFAULT)
        base64String = NewRC4Utils.instance.rc4Transform(key, base64String)
        d = base64String.toByteArray()
        base64String = Base64.encodeToString(d, Base64.DEFAULT)
        return base64String
    }

    override fun decrypt(src: String): String {
        return NewRC4Utils.instance.decrypt(key, src)
    }
}
