package com.cytavel.bundlelibrary.permission

/** Told when the user declines to open the app's settings for a refused permission. */
interface OnSettingPermissionListener {
    fun onSettingCancel()
}
