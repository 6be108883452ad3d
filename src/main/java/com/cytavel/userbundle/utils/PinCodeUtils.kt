package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.clip.ClipHelper

/** What happens to a matched share code once its dialog is chosen. */
object PinCodeUtils {

    private const val SP_NAME = "sp_hello_bike_app"
    private const val KEY_AWARD_SHOWN = "PIN_CODE_AWARD_SHOWN_TIME"

    /** The command is used up: the clipboard that still holds it is cleared, so it is not matched again. */
    fun handleCommand(context: Context, command: String?) {
        if (command.isNullOrEmpty()) return
        if (ClipHelper.getClipContent(context) == command) {
            ClipHelper.clearClipContent(context)
        }
    }

    /** Records when a prize dialog was last shown. */
    fun markAwardShown(context: Context) {
        SPHandle.getNamed(context, SP_NAME).putLong2(KEY_AWARD_SHOWN, System.currentTimeMillis())
    }
}
