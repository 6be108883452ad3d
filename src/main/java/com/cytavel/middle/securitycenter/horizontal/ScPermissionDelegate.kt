/*
 * Wraps AndPermission runtime requests for one caller and reports the outcome through
 * PermissionCallback. Each request method first records permissionType, and that shared field
 * later picks the dialog text in getPermissionTips and the request to repeat in recheckPermission.
 * On denial, most requests show a settings dialog: confirming opens the system settings page and
 * re-requests on return, while cancelling reports onPermissionDenied. The no-dialog location,
 * storage and audio-location requests report denial directly. Every rationale prompt is skipped by
 * calling executor.execute().
 */
package com.cytavel.middle.securitycenter.horizontal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import com.hello.pet.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

/**
 * 权限请求类
 */
class ScPermissionDelegate(val context: Context, val permissionCallback: PermissionCallback) {

    /**
     * Starts at 0, which getPermissionTips treats as the generic case. Each request overwrites it,
     * so the last request made decides the dialog and the re-check.
     */
    private var permissionType: Int = 0

    /**
     * onPermissionDenied arrives either straight from a request or after the user cancels the
     * settings dialog.
     */
    interface PermissionCallback {
        fun onPermissionGranted();
        fun onPermissionDenied();
    }

    companion object {
        const val TYPE_CAMERA_STORAGE = 1
        const val TYPE_CALL_PHONE = 2
        const val TYPE_CONTACTS = 3
        const val TYPE_CAMERA = 4
        const val TYPE_STORAGE = 5
        const val TYPE_RECORD_AUDIO = 6
        const val TYPE_LOCATION = 7

        /**
         * 判断是否有定位权限
         *
         * @param context
         * @return
         */
        fun hasLocationPermission(context: Context): Boolean {
            // Checks fine location only, so a grant of coarse location alone gives false.
            return AndPermission.hasPermissions(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

        /**
         * 判断是否有后台定位权限
         *
         * @param context
         * @return
         */
        fun hasBackgroundLocationPermission(context: Context): Boolean {
            // Before Android Q there is no separate background permission, so only the
            // fine-location check decides the result there.
            val hasBackgroundLocation = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) true else AndPermission.hasPermissions(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
            return hasLocationPermission(context) && hasBackgroundLocation
        }

        /**
         * 判断是否有麦克风权限
         *
         * @param context
         * @return
         */
        fun hasRecordAudioPermission(context: Context): Boolean {
            return AndPermission.hasPermissions(
                context,
                Manifest.permission.RECORD_AUDIO
            )
        }
    }

    /**
     * If coarse and fine location are denied, the settings dialog opens. Returning from settings
     * runs this method again, so the user is asked again until they grant or cancel.
     */
    fun requestLocationPermission() {
        permissionType = TYPE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showPermissionDialogIfAlive() }
            .rationale { requestCode, rationale, executor -> executor.execute() }
            .start()
    }

    /**
     * 申请定位权限，不主动弹窗
     */
    fun requestLocationPermissionWithoutDialog() {
        // Same request as requestLocationPermission, but a denial goes straight to
        // onPermissionDenied, with no dialog and no trip to settings.
        permissionType = TYPE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied {
                permissionCallback.onPermissionDenied()
            }
            .rationale { requestCode, rationale, executor -> executor.execute() }
            .start()
    }

    /**
     * On denial, the dialog shows the camera tips, and returning from settings repeats this
     * request.
     */
    fun requestCameraPermission() {
        permissionType = TYPE_CAMERA
        AndPermission.with(context).runtime().permission(Manifest.permission.CAMERA)
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showPermissionDialogIfAlive() }
            .rationale { requestCode, rationale, executor -> executor.execute() }
            .start()
    }

    /**
     * Shares the camera tips and the re-request on return from settings with the camera-only
     * request.
     */
    fun requestCameraStoragePermission() {
        permissionType = TYPE_CAMERA_STORAGE
        AndPermission.with(context).runtime().permission(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showPermissionDialogIfAlive() }
            .rationale { requestCode, rationale, executor -> executor.execute() }
            .start()
    }

    /**
     * On denial, the dialog uses the generic tips, and recheckPermission has no branch for this
     * type.
     */
    fun requestCallPhonePermission() {
        permissionType = TYPE_CALL_PHONE
        AndPermission.with(context).runtime().permission(Manifest.permission.CALL_PHONE)
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showPermissionDialogIfAlive() }
            .rationale { requestCode, rationale, executor -> executor.execute() }
            .start()
    }

    /**
     * On denial, the dialog shows the record-audio tips, and recheckPermission has no branch for
     * this type.
     */
    fun requestRecordAudioStoragePermission() {
        permissionType = TYPE_RECORD_AUDIO
        AndPermission.with(context).runtime().permission(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { showPermissionDialogIfAlive() }
            .rationale { requestCode, rationale, executor -> executor.execute() }
            .start()
    }

    private fun showPermissionDialog() {
        AppSettingsDialog.Builder(context)
            .setRationale(getPermissionTips())
            .setTitle(context.getString(R.string.sc_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.sc_dialog_confirm))
            .setNegativeButton(context.getString(R.string.sc_cancel))
            .build()
            .showDialog(DialogInterface.OnClickListener { dialog, which ->
                dialog?.dismiss()
                // onComeback fires when the user leaves the settings page. It asks again through
                // recheckPermission instead of assuming the permission was turned on.
                AndPermission.with(context).runtime().setting().onComeback { recheckPermission() }.start()
            }, DialogInterface.OnClickListener { dialog, which ->
                dialog?.dismiss()
                permissionCallback.onPermissionDenied()
            })
    }

    /**
     * Activity 未结束时才弹出去设置页的引导框
     */
    private fun showPermissionDialogIfAlive() {
        // A context that is not an Activity always gets the dialog. For a finishing Activity it is
        // skipped, and no callback is then sent for this request.
        if (context !is Activity || !context.isFinishing) {
            showPermissionDialog()
        }
    }

    /**
     * 在设置页打开权限返回后重新检查刚刚没有的权限
     */
    private fun recheckPermission() {
        // Only these three types are asked again. For example, TYPE_LOCATION calls
        // requestLocationPermission, and another denial reopens the dialog.
        when (permissionType) {
            TYPE_CAMERA_STORAGE -> {
                requestCameraStoragePermission()
            }
            TYPE_CAMERA -> {
                requestCameraPermission()
            }
            TYPE_LOCATION -> {
                requestLocationPermission()
            }
        }
    }

    private fun getPermissionTips(): String {
        // Camera and camera-storage share one text, and the location text is written inline.
        // TYPE_CALL_PHONE, TYPE_STORAGE and the initial 0 fall to the generic tips.
        return when (permissionType) {
            TYPE_CAMERA_STORAGE -> context.getString(R.string.sc_permission_camera_tips)
            TYPE_CAMERA -> context.getString(R.string.sc_permission_camera_tips)
            TYPE_CONTACTS -> context.getString(R.string.sc_permission_contact_tips)
            TYPE_RECORD_AUDIO -> context.getString(R.string.sc_permission_record_audio_tips)
            TYPE_LOCATION -> "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
            else -> context.getString(R.string.sc_permission_other_tips)
        }
    }

    /**
     * A storage denial is reported directly, with no settings dialog.
     */
    fun requestStoragePermission() {
        permissionType = TYPE_STORAGE
        AndPermission.with(context).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { permissionCallback.onPermissionDenied() }
            .rationale { requestCode, rationale, executor -> executor.execute() }
            .start()
    }

    /**
     * Asks for audio and both location permissions in one run, and reports a denial directly
     * without the dialog.
     */
    fun requestAudioLocationPermission() {
        permissionType = TYPE_STORAGE
        AndPermission.with(context).runtime().permission(Manifest.permission.RECORD_AUDIO)
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .onGranted { permissionCallback.onPermissionGranted() }
            .onDenied { permissionCallback.onPermissionDenied() }
            .rationale { requestCode, rationale, executor -> executor.execute() }
            .start()
    }

}
