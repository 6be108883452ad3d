/*
 * Requests the camera runtime permission through AndPermission and reports the result through
 * PermissionCallback. On denial a settings dialog appears. Its first listener opens the system
 * permission settings, and on return retryIfPending repeats the request. Its second listener
 * reports onDenied.
 */
package com.cytavel.facebundle.permission

import android.app.Activity
import android.content.Context

import com.hello.pet.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

internal class FaceAuthPermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {
    companion object {
        const val REQUEST_RETRY = 1
    }

    /**
     * 人脸识别自用参数
     * 目前添加的场景：调起app权限设置页、再次请求权限
     */
    private var pendingRetry = 0

    internal interface PermissionCallback {
        fun onGranted()
        /**
         * Has an empty default body, so an implementer only has to supply onGranted.
         */
        fun onDenied() {}
    }

    fun requestCameraPermission() {
        // Nothing shown resets this value, so each return from the settings screen requests the
        // permission again.
        pendingRetry = REQUEST_RETRY
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted { permissionCallback.onGranted() }
            .onDenied { showRationaleDialog(it) }
            .rationale { _, _, requestExecutor ->
                requestExecutor.execute()
            }
            .start()
    }

    private fun showRationaleDialog(deniedPermissions: List<String>) {
        // A finishing or destroyed Activity cannot host the dialog, so the denial ends here and no
        // callback fires. Any other context always gets the dialog.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        AppSettingsDialog.Builder(context)
            .setRationale(buildRationaleMessage(deniedPermissions))
            .setTitle(context.getString(R.string.hello_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hello_face_auth_confirm))
            .setNegativeButton(context.getString(R.string.hello_face_auth_cancel))
            .build()
            .showDialog(
                { dialog, _ ->
                    dialog?.dismiss()
                    AndPermission.with(context).runtime().setting()
                        .onComeback {
                            retryIfPending()
                        }
                        .start()
                },
                { dialog, _ ->
                    dialog?.dismiss()
                    permissionCallback.onDenied()
                }
            )
    }

    private fun retryIfPending() {
        when (pendingRetry) {
            // Any value other than REQUEST_RETRY ends the flow with no callback.
            REQUEST_RETRY -> requestCameraPermission()
            else -> {
                // no ops
            }
        }
    }

    /**
     * Two or more denied entries give the generic tip with the camera, media and files wording. A
     * lone CAMERA gives the camera tip. A lone WRITE_EXTERNAL_STORAGE gives the generic tip with
     * the media and files wording. An empty list or any other single entry falls back to the
     * camera tip.
     */
    private fun buildRationaleMessage(deniedPermissions: List<String>): String {
        return if (deniedPermissions.size > 1) {
            context.getString(R.string.hello_permission_other_tips,
                "相机、媒体与文件")
        } else if (deniedPermissions.size == 1 && deniedPermissions[0] == "android.permission.CAMERA") {
            context.getString(R.string.hello_permission_camera_tips)
        } else if (deniedPermissions.size == 1 && deniedPermissions[0] == "android.permission.WRITE_EXTERNAL_STORAGE") {
            context.getString(R.string.hello_permission_other_tips,
                "媒体与文件")
        } else {
            context.getString(R.string.hello_permission_camera_tips)
        }
    }
}
