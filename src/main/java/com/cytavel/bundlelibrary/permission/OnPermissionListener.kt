package com.cytavel.bundlelibrary.permission

/** The outcome of asking for permissions. */
interface OnPermissionListener {
    fun onPermissionGranted()

    fun onPermissionDenied()
}
