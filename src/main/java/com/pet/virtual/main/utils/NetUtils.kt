package com.pet.virtual.main.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network checks of the user-relation service.
 */
object NetUtils {
    /**
     * Whether the device has a connected network right now.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetConnection(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
