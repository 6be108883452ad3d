/*
 * Formats millisecond timestamps as date strings in the default time zone and locale, creating a
 * new SimpleDateFormat on every call.
 */
package com.pet.virtual.main.utils

import java.text.SimpleDateFormat
import java.util.Calendar

object DateUtil {


    /**
     * 将时间戳转化为时间
     */
    fun timeToDate(time: Long): String {
        val instance = Calendar.getInstance()
        instance.timeInMillis = time
        return SimpleDateFormat("MM-dd").format(instance.time)
    }

    /**
     * 将时间戳转化为时间
     */
    fun timeToDateYMD(time: Long): String {
        val instance = Calendar.getInstance()
        instance.timeInMillis = time
        return SimpleDateFormat("yyyy-MM-dd").format(instance.time)
    }

    /**
     * 将时间戳转化为时间
     */
    fun timeToDateYMDPointFormat(time: Long): String {
        val instance = Calendar.getInstance()
        instance.timeInMillis = time
        return SimpleDateFormat("yyyy.MM.dd").format(instance.time)
    }

    /**
     * 判断时间是否为今天
     */
    fun isMonthDay(time: Long): Boolean {
        // Compares full yyyy-MM-dd strings, so it is true only when time falls on the current
        // calendar day, year included, and the time of day is ignored.
        val timeToDateYMD = timeToDateYMD(time)
        val timeToDateYMDCurrent = timeToDateYMD(System.currentTimeMillis())
        return timeToDateYMD == timeToDateYMDCurrent
    }

}
