package com.cytavel.ads.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateFormatUtil {
    private val patterns = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")

    /** The time of a "yyyy-MM-dd[ HH:mm[:ss]]" text in ms, or 0 when it is not such a date. */
    @JvmStatic
    fun dateToStamp(date: String?): Long {
        if (date.isNullOrBlank()) return 0
        for (p in patterns) {
            try {
                return SimpleDateFormat(p, Locale.CHINA).apply { isLenient = false }.parse(date.trim())?.time ?: continue
            } catch (e: ParseException) {
                // next pattern
            }
        }
        return 0
    }

    /** True when the date text falls on today. */
    @JvmStatic
    fun hasOnTheSameDay(date: String?): Boolean {
        val stamp = dateToStamp(date)
        if (stamp == 0L) return false
        val day = Calendar.getInstance().apply { timeInMillis = stamp }
        val today = Calendar.getInstance()
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }
}
