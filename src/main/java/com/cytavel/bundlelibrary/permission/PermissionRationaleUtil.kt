/*
 * Builds the rationale text by mapping each permission to a display name and formatting the joined
 * names into a string resource.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import android.content.Context
import com.hello.pet.R

/** The text that tells the user which refused permissions to turn on in the settings. */
object PermissionRationaleUtil {

    /**
     * Related permissions share one name (both location ones, both storage ones). An unlisted
     * permission falls back to its text after the last dot, e.g. android.permission.BODY_SENSORS
     * gives BODY_SENSORS.
     */
    private fun nameOf(permission: String): String = when (permission) {
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> "位置"
        Manifest.permission.CAMERA -> "相机"
        Manifest.permission.RECORD_AUDIO -> "麦克风"
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE -> "电话"
        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> "日历"
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储"
        else -> permission.substringAfterLast('.')
    }

    /** E.g. "请在设置中开启：相机、存储权限". */
    @JvmStatic
    fun getPermissionRationale(context: Context, permissions: List<String>?): String {
        // A null list gives no names. distinct drops repeats, such as fine and coarse location,
        // which map to one name.
        val names = permissions.orEmpty().map { nameOf(it) }.distinct().joinToString("、")
        return context.getString(R.string.permission_setting_rationale, names)
    }

    @JvmStatic
    fun getRationaleText(context: Context, permissions: List<String>?): String = getPermissionRationale(context, permissions)
}
