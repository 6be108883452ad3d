package com.pet.chat.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

/** Chat helpers: the signed-in pet user and group-name checks. */
object GroupUtil {

    /** The signed-in pet user's id, as the profile stored it. */
    fun userId(context: Context): String? =
        SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")

    /** Whether [text] starts with an emoji (a surrogate pair or a symbol code point). */
    fun isFirstCharEmoji(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        if (Character.isHighSurrogate(text[0])) return true
        return Character.getType(text.codePointAt(0)) == Character.OTHER_SYMBOL.toInt()
    }
}
