package com.cytavel.ads.utils

import android.content.Context
import android.provider.Settings
import android.util.Size

object DeviceUtils {
    /** The screen size in px. */
    @JvmStatic
    fun getScreen(context: Context): Size {
        val dm = context.resources.displayMetrics
        return Size(dm.widthPixels, dm.heightPixels)
    }

    /** A device id for ad requests: the Android id (no hardware identifiers are read). */
    @JvmStatic
    fun getImei(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
