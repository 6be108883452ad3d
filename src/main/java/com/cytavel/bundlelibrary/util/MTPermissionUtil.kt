/*
 * Asks for storage read and write permission in steps. An explanation popup comes first, and its
 * callback starts the AndPermission runtime request. On a grant, the caller's action receives the
 * permission list. On a denial, if the permissions are permanently denied and the context is a
 * live Activity, a dialog offers the system app settings. Otherwise the action is called with the
 * denied list. The action is not called when the user goes to settings, or when the context is an
 * Activity that is no longer alive.
 */
package com.cytavel.bundlelibrary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper
import com.cytavel.publicbundle.utils.SystemUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

object MTPermissionUtil {
    /**
     *  动态申请存储权限 (引导弹窗 + 申请权限)
     */
    fun requestStoragePermission(context: Context, action: Action<MutableList<String>>?) {
        // The runtime request only starts from the popup's callback, so nothing is asked until the
        // popup confirms.
        PermissionGrantPopHelper.showGrantPop(context, "存储权限申请", "申请存储权限，用于存储",
                PermissionGrantPopHelper.OnPermissionPopCallback { askStoragePermissions(context, action) })
    }

    private fun askStoragePermissions(context: Context, action: Action<MutableList<String>>?) {
        AndPermission.with(context).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onDenied { onStorageDenied(context, action, it) }
                .onGranted { onStorageGranted(action, it) }
                .start()
    }


    private fun onStorageDenied(context: Context, action: Action<MutableList<String>>?, permissions: MutableList<String>) {
        // Both permissions are checked together. The settings dialog needs an Activity, so plain
        // contexts fall straight to the action.
        if (AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) && context is Activity) {
            if (ActivityUtils.isActivityAlive(context))
                try {
                    AppSettingsDialog.Builder(context)
                            .setTitle("权限申请")
                            .setMessage("允许启用存储权限 同意后可继续使用")
                            .setPositiveText("同意")
                            .setNegativeText("取消")
                            .build()
                            .showDialog({ dialog, which -> openAppSettings(context, dialog, which) }, { dialog, which -> onSettingsDialogCancel(action, permissions, dialog, which) })
                } catch (e: Exception) {
                    // If building or showing the dialog throws, the caller still learns of the
                    // denial.
                    action?.onAction(permissions)
                }
        } else {
            action?.onAction(permissions)
        }
    }
    /**
     * This path leaves the action uncalled, so the caller gets no result from it.
     */
    private fun openAppSettings(context: Context, dialog: DialogInterface, which: Int) {
        //权限设置点击同意后,调用应用权限详情
        SystemUtils.goToAppSettings(context)
        dialog.dismiss()
    }

    /**
     * Cancelling reports the denied list to the caller, the same as a non-permanent denial.
     */
    private fun onSettingsDialogCancel(action: Action<MutableList<String>>?, permissions: MutableList<String>, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        action?.onAction(permissions)
    }

    private fun onStorageGranted(action: Action<MutableList<String>>?, permissions: MutableList<String>) {
        action?.onAction(permissions)
    }
}
