package com.hello.pet.support.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Whether the user lets the app post notifications. */
class PetNotificationUtils private constructor() {

    fun isNotificationEnabled(context: Context?): Boolean {
        if (context == null) return false
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    companion object {
        @JvmStatic
        val instance: PetNotificationUtils by lazy { PetNotificationUtils() }
    }
}
