package com.cytavel.middle.securitycenter.permission

import android.content.Context
import com.cytavel.middle.securitycenter.horizontal.ScPermissionDelegate

/** Asks for the phone-call permission (settings guide when denied) for the safety call. */
class SCPermissionDelegate(context: Context?, callback: PermissionCallback) {
    interface PermissionCallback : ScPermissionDelegate.PermissionCallback

    private val delegate = context?.let { ScPermissionDelegate(it, callback) }

    fun request() {
        delegate?.requestCallPhonePermission()
    }
}
