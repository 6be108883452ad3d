package com.cytavel.middle.securitycenter.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {
    /** Millis as yyyyMMddHHmmss (local time), e.g. for recording file names. */
    @JvmStatic
    fun formatTime(millis: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date(millis))
}
