package com.cytavel.magiccube.utils

import java.security.MessageDigest

/** Digests used to name styles and scripts by their text. */
object EncryptUtils {

    /** The MD5 of [text] in lower-case hex; null for null text. */
    fun encryptMD5ToString(text: String?): String? = text?.let(::md5)

    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
