/*
 * Requests Android runtime permissions through AndPermission and reports the outcome to a
 * PermissionCallback. Each check method first records which group it asks for in type, then starts
 * a request: a grant calls onUserAllowPermissions, and a denial either calls onUserDenied directly
 * or opens a settings dialog. Confirming that dialog opens the system app settings. On return,
 * onComeBack repeats the check for the recorded type, so type must be set before any dialog can
 * appear. The companion offers plain permission tests that never prompt the user.
 */
package com.pet.business.permission

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

/**
 * The same context is used to start requests, build dialogs and read strings. The finishing check
 * and the deferral until resumed only apply when it is an Activity or a LifecycleOwner.
 */
class VehiclePermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {


    /**
     * These codes are stored in type and select both the re-request in onComeBack and the dialog
     * text in getTipsContent.
     */
    companion object {
        /**
         * 申请存储读写和相机权限
         */
        const val CAMERA_STORAGE = 1

        /**
         * 申请打电话权限
         */
        const val CALL_PHONE = 2

        /**
         * 申请联系人权限
         */
        const val CONTACTS = 3

        /**
         * 申请相机权限
         */
        const val CAMERA = 4

        /**
         * 申请存储读写权限
         */
        const val STORAGE = 5

        /**
         * 申请录音权限
         */
        const val RECORD_AUDIO = 6

        /**
         * 申请定位权限
         */
        const val LOCATION = 7


        fun hasLocationPermission(context: Context): Boolean {
            return AndPermission.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")
        }

        /**
         * Below API 29 (Q), background location is not a separate permission and counts as
         * granted. On API 28, for example, the result equals hasLocationPermission. Only fine
         * location is tested, not coarse.
         */
        fun hasBackgroundLocationPermission(context: Context): Boolean {

            val hasBackgroundPermission =
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) true else AndPermission.hasPermissions(
                    context,
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                )
            return hasLocationPermission(context) && hasBackgroundPermission
        }

        fun hasRecordAudioPermission(context: Context): Boolean {
            return AndPermission.hasPermissions(context, "android.permission.RECORD_AUDIO")
        }

    }

    /**
     * Cancelling the settings dialog calls onUserDenied. Confirming it leads to a later call from
     * the repeated request instead.
     */
    interface PermissionCallback {
        fun onUserAllowPermissions()
        fun onUserDenied()
    }

    /**
     * 当前申请的权限
     */
    private var type = 0

    fun hasStoragePermission(context: Context): Boolean {
        return AndPermission.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    fun hasCameraPermission(context: Context): Boolean {
        return AndPermission.hasPermissions(context, "android.permission.CAMERA")
    }

    /**
     * Asks for coarse and fine location together. The rationale hook executes at once, so the
     * system prompt shows with no explanation first. A denial leads to the settings dialog, not to
     * onUserDenied.
     */
    fun checkLocationPermission() {
        type = LOCATION
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showPermissionSettingDialog()
            }
            .rationale { _, _, executor ->
                executor?.execute()
            }
            .start()
    }

    /**
     * Same request as checkLocationPermission, but a denial is reported straight to the callback
     * with no settings dialog and no re-request.
     */
    fun checkLocationPermissionNoDialog() {
        type = LOCATION
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                permissionCallback.onUserDenied()
            }
            .rationale { _, _, executor ->
                executor?.execute()
            }
            .start()
    }

    fun checkCameraPermission() {
        type = CAMERA
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showPermissionSettingDialog()
            }
            .rationale { _, _, executor ->
                executor?.execute()
            }
            .start()
    }

    /**
     * The denied list is passed on, so the dialog text names only the permissions actually
     * refused.
     */
    fun checkCameraAndStoragePermission() {
        type = CAMERA_STORAGE
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showPermissionSettingDialogWithPermission(it)
            }
            .rationale { _, _, executor ->
                executor?.execute()
            }
            .start()
    }

    fun checkPhonePermission() {
        type = CALL_PHONE
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CALL_PHONE")
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showPermissionSettingDialog()
            }
            .rationale { _, _, executor ->
                executor?.execute()
            }
            .start()
    }

    /**
     * Storage is asked for too, but the dialog shows only the record-audio tip, since
     * getTipsContent goes by type alone.
     */
    fun checkRecordAudioAndStoragePermission() {
        type = RECORD_AUDIO
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showPermissionSettingDialog()
            }
            .rationale { _, _, executor ->
                executor?.execute()
            }
            .start()
    }

    /**
     * The dialog is dismissed before either outcome runs. Confirm sends the user to app settings,
     * and cancel ends the flow with onUserDenied.
     */
    private fun showPermissionSettingDialogInternal() {
        AppSettingsDialog.Builder(context)
            .setRationale(getTipsContent())
            .setTitle(context.getString(R.string.hitch_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hitch_dialog_confirm))
            .setNegativeButton(context.getString(R.string.hitch_cancel))
            .build()
            .showDialog({ dialog, _ ->
                dialog?.dismiss()
                // On return from the settings screen onComeBack requests again. If the user is
                // still refused, the dialog reappears, so the loop runs until a grant or a cancel.
                AndPermission.with(context)
                    .runtime()
                    .setting()
                    .onComeback {
                        onComeBack()
                    }
                    .start()
            }, { dialog, _ ->
                dialog?.dismiss()
                permissionCallback.onUserDenied()
            })

    }

    private fun showPermissionSettingDialogWithPermissionInternal(it: MutableList<String>) {
        // The text comes from rationalReason over the denied list rather than from type.
        AppSettingsDialog.Builder(context)
            .setRationale(rationalReason(it))
            .setTitle(context.getString(R.string.hitch_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hitch_dialog_confirm))
            .setNegativeButton(context.getString(R.string.hitch_cancel))
            .build()
            .showDialog({ dialog, _ ->
                dialog?.dismiss()
                AndPermission.with(context)
                    .runtime()
                    .setting()
                    .onComeback {
                        onComeBack()
                    }
                    .start()
            }, { dialog, _ ->
                dialog?.dismiss()
                permissionCallback.onUserDenied()
            })
    }

    private fun showPermissionSettingDialog() {
        // Nothing is shown for an Activity that is finishing, and no callback fires in that case.
        // A context that is not an Activity skips this check.
        if ((context as? Activity)?.isFinishing == true) return
        (context as? LifecycleOwner)
            ?.lifecycleScope
            ?.launchWhenResumed {
                showPermissionSettingDialogInternal()
            } ?: run {
            // Runs only when the context is not a LifecycleOwner, since launchWhenResumed always
            // returns a Job. In that case the dialog opens immediately, whatever the lifecycle
            // state.
            showPermissionSettingDialogInternal()
        }
    }

    /**
     * Same guard and deferral as showPermissionSettingDialog, carrying the denied list through to
     * the dialog.
     */
    private fun showPermissionSettingDialogWithPermission(it: MutableList<String>) {
        if ((context as? Activity)?.isFinishing == true) return
        (context as? LifecycleOwner)
            ?.lifecycleScope
            ?.launchWhenResumed {
                showPermissionSettingDialogWithPermissionInternal(it)
            } ?: run {
            showPermissionSettingDialogWithPermissionInternal(it)
        }
    }

    /**
     * Only LOCATION, CAMERA, CAMERA_STORAGE, CALL_PHONE and RECORD_AUDIO are requested again. For
     * any other type the confirm path ends here with no callback.
     */
    private fun onComeBack() {
        // type still holds the value set by the last check call, so a check started elsewhere
        // before the user returns changes what is requested here.
        when (type) {
            LOCATION -> {
                checkLocationPermission()
            }
            CAMERA -> {
                checkCameraPermission()
            }
            CAMERA_STORAGE -> {
                checkCameraAndStoragePermission()
            }
            CALL_PHONE -> {
                checkPhonePermission()
            }
            RECORD_AUDIO -> {
                checkRecordAudioAndStoragePermission()
            }
        }
    }

    /**
     * CAMERA and CAMERA_STORAGE share the camera text. STORAGE, CALL_PHONE and any unknown type
     * share the generic text. LOCATION uses a fixed literal instead of a string resource.
     */
    private fun getTipsContent(): String {
        val tip: String
        when (type) {
            LOCATION -> {
                tip = "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
            }

            CAMERA -> {
                tip = context.getString(R.string.hitch_permission_camera_tips)
            }

            CAMERA_STORAGE -> {
                tip = context.getString(R.string.hitch_permission_camera_tips)
            }

            RECORD_AUDIO -> {
                tip = context.getString(R.string.hitch_permission_record_audio_tips)
            }

            STORAGE -> {
                tip = context.getString(R.string.hitch_permission_other_tips)
            }
            CONTACTS -> {
                tip = context.getString(R.string.hitch_permission_contact_tips)
            }
            CALL_PHONE -> {
                tip = context.getString(R.string.hitch_permission_other_tips)
            }
            else -> {
                tip = context.getString(R.string.hitch_permission_other_tips)
            }
        }
        return tip
    }

    /**
     * Adds the camera line, then the storage line, each ending in a newline. For example,
     * ["android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"] yields two lines
     * with a trailing newline. A list holding neither permission yields an empty string.
     */
    fun rationalReason(permissionList: List<String>): String {
        val builder = StringBuilder()
        if (permissionList.contains("android.permission.CAMERA")) {
            builder.append(context.getString(R.string.hitch_permission_camera_tips)).append("\n")
        }
        if (permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            builder.append(context.getString(R.string.hitch_permission_memory_tips))
                .append("\n")
        }
        return builder.toString()
    }

    /**
     * A denial goes straight to onUserDenied, so no settings dialog or re-request follows for
     * storage.
     */
    fun checkStoragePermission() {
        type = STORAGE
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                permissionCallback.onUserDenied()
            }
            .rationale { _, _, executor ->
                executor?.execute()
            }
            .start()
    }

    /**
     * Asks for audio and both location permissions in one request. Any denial is reported directly
     * without a dialog, so the STORAGE value written to type only affects a later onComeBack.
     */
    fun checkLocationAndRecordAudioPermission() {
        type = STORAGE
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                permissionCallback.onUserDenied()
            }
            .rationale { _, _, executor ->
                executor?.execute()
            }
            .start()
    }
}
