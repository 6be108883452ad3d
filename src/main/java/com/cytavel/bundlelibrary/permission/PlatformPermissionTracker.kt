/*
 * Turns permission lists into short-name keys and sends tracking events through one private track
 * function. The many public join and key functions all produce the same string via
 * joinPermissionList. The track functions differ only in event id, and the denied variants add the
 * refused permissions.
 */
package com.cytavel.bundlelibrary.permission

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/*
 * Tracking of permission requests: which permissions (by their short names, joined with ","),
 * the outcome and whether the request came from the app's start.
 */

private fun shortName(permission: String) = permission.substringAfterLast('.')

/**
 * Null becomes an empty string; e.g. [android.permission.CAMERA, android.permission.RECORD_AUDIO]
 * gives CAMERA,RECORD_AUDIO.
 */
fun joinPermissionList(permissions: List<String>?): String = permissions.orEmpty().joinToString(",") { shortName(it) }

fun joinPermissionArray(permissions: Array<String>?): String = joinPermissionList(permissions?.toList())

fun permissionKeyOf(permissions: Array<String>?): String = joinPermissionArray(permissions)

fun permissionKeyOfList(permissions: List<String>?): String = joinPermissionList(permissions)

fun buildPermissionTrackKey(permissions: List<String>?): String = joinPermissionList(permissions)

fun getPermissionIds(permissions: List<String>?): String = joinPermissionList(permissions)

/**
 * Every event is created with the category platform and carries the permission key and a fromStart
 * flag.
 */
private fun track(eventId: String, permissions: String, fromStart: Boolean, denied: String? = null) {
    val event = BasePointUbtEvent(eventId, "platform")
    event.putBusinessInfo("permissions", permissions)
    // The flag is sent as 1 or 0, not as a boolean.
    event.putBusinessInfo("fromStart", if (fromStart) 1 else 0)
    // Only denial events pass a denied list, so other events leave this field out.
    if (denied != null) event.putBusinessInfo("denied", denied)
    HiUBT.getInstance().track(event)
}

fun trackSettingDialogShow(key: String, fromStart: Boolean) = track("permission_setting_dialog_show", key, fromStart)

fun trackSettingDialogConfirm(key: String, fromStart: Boolean) = track("permission_setting_dialog_confirm", key, fromStart)

fun trackSettingDialogCancel(key: String, fromStart: Boolean) = track("permission_setting_dialog_cancel", key, fromStart)

fun trackSettingDialogDismiss(key: String, fromStart: Boolean) = track("permission_setting_dialog_dismiss", key, fromStart)

fun trackGranted(key: String, fromStart: Boolean) = track("permission_granted", key, fromStart)

fun trackPermissionGranted(key: String, fromStart: Boolean) = trackGranted(key, fromStart)

/**
 * An empty key is replaced by the requested permissions, joined the same way, so the event still
 * names what was asked for. A null denied list is sent as an empty string.
 */
fun trackDenied(key: String, requested: Array<String>?, denied: List<String>?, fromStart: Boolean) =
    track("permission_denied", if (key.isEmpty()) joinPermissionArray(requested) else key, fromStart, joinPermissionList(denied))

fun trackPermissionDenied(key: String, requested: Array<String>?, denied: List<String>?, fromStart: Boolean) =
    trackDenied(key, requested, denied, fromStart)

/**
 * The list overload converts to an array only to reuse the array path.
 */
fun trackPermissionDenied(key: String, requested: List<String>?, denied: List<String>?, fromStart: Boolean) =
    trackDenied(key, requested?.toTypedArray(), denied, fromStart)

fun trackRationale(permissions: List<String>?, fromStart: Boolean) = track("permission_rationale", joinPermissionList(permissions), fromStart)

fun trackPermissionRationale(permissions: List<String>?, fromStart: Boolean) = trackRationale(permissions, fromStart)
