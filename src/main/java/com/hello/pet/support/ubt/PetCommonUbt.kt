/*
 * Sends one "openResult_calendar" tracking event saying whether calendar permissions are granted.
 * It adds the app version, platform, device id, user id and a millisecond timestamp, and skips the
 * call when no context is given.
 */
package com.hello.pet.support.ubt

import android.Manifest
import android.content.Context
import com.hello.pet.support.utils.PetAppUtils
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.yanzhenjie.permission.AndPermission

object PetCommonUbt {

    fun openCalendarOtherTrack(context: Context?) {
        if (context == null) return
        val userNewId = PetAppUtils.getUserNewId(context)
        // Reported as "1" only when both read and write calendar permissions are held, otherwise
        // "0".
        val calendarPermission =
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) "1" else "0"
        PetUbt.trackEventWithPoint(
            BasePointUbtEvent("openResult_calendar", "miaowa"),
            HashMap<String, String>().apply {
                put("appVersion", AppUtils.getVersionName(context))
                put("platform", "Android")
                // Missing ids are sent as empty strings, so no map value is null.
                put("deviceId", PetAppUtils.getDeviceId(context) ?: "")
                put("user_new_id", userNewId ?: "")
                put("openStatus", calendarPermission)
                put("logtime", System.currentTimeMillis().toString())
            })
    }

}
