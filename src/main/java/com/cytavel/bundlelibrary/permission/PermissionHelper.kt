/*
 * Handles runtime permission requests, showing an explanation popup first. Each request first
 * drops the permissions already held. If none are missing, the listener hears granted at once;
 * otherwise the popup's confirm starts an AndPermission request. Grants and denials are tracked. A
 * denial opens a settings rationale whose result is rechecked with hasPermissions before the
 * listener hears granted or denied.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

object PermissionHelper {
    /**
     * Asks only for ACCESS_FINE_LOCATION, with the location title and message strings in the
     * popup.
     */
    fun requestLocationPermission(context: Context, listener: OnPermissionListener?) {
        val title = context.getString(R.string.permission_name_location_title)
        val content = context.getString(R.string.permission_name_location_message)
        requestPermissions(context, title, content, listener, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun requestStoragePermission(context: Context, listener: OnPermissionListener?){
        val title = context.getString(R.string.permission_name_storage_title)
        val content = context.getString(R.string.permission_name_storage_message)
        requestPermissions(context, title, content, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 弹出权限提醒弹窗
     * 依次申请所有缺少的权限
     */
    fun requestPermissions(context: Context, popTitle: String, popContent: String, listener: OnPermissionListener?, vararg permissions: String) {
        // The fixed false here disables AndPermission's rationale and omits the settings-cancel
        // listener.
        requestPermissionsWithPopup(context, popTitle, popContent, listener, false, *permissions)
    }

    fun requestPermissionsWithPopup(context: Context, popTitle: String, popContent: String, listener: OnPermissionListener?, popNoGranted: Boolean, vararg permissions: String) {
        val permissionsList = ArrayList<String>()
        for (permission in permissions) {
            // Only denied permissions are kept, so already granted ones are never re-requested.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                permissionsList.add(permission)
            }
        }
        /*已经拥有权限*/
        if (permissionsList.size == 0) {
            listener?.onPermissionGranted()
            return
        }

        // The system request starts only from the popup's onConfirm.
        PermissionGrantPopHelper.showGrantPop(context, popTitle, popContent,
            object : PermissionGrantPopHelper.OnPermissionPopCallback {
                override fun onConfirm() {
                    requestAndroidPermissions(context, permissionsList, {
                        listener?.onPermissionGranted()
                    }, {
                        listener?.onPermissionDenied()
                    }, popNoGranted)
                }
            }
        )
    }

    /**
     * 申请权限
     * 权限保存在permissionsList中
     */
    private fun requestAndroidPermissions(context: Context, permissionsList: ArrayList<String>,
                                          onPermissionGranted: () -> Unit,
                                          onPermissionDenied: () -> Unit,
                                          shouldShowRequestPermissionRationale: Boolean
    ) {
        // ids is computed once from the requested list and reused for both the granted and the
        // denied tracking calls.
        val ids = getPermissionIds(permissionsList)
        AndPermission.with(context)
            .runtime()
            .permission(*permissionsList.toTypedArray())
            .onGranted(Action<List<String>> { onPermissionsGrantedCallback(ids, true, onPermissionGranted, it) })
            .onDenied(Action<List<String>> {
                // The denied callback gets the list AndPermission reports as denied, while the
                // full requested list travels along for tracking and the settings check.
                onPermissionsResultCallback(ids, permissionsList, true, context, shouldShowRequestPermissionRationale,
                    onPermissionGranted, onPermissionDenied, it)})
            .rationale(Rationale<List<String>> { context, permissions, executor -> executeRequest(true, context, permissions, executor) })
            .rationaleEnabled(shouldShowRequestPermissionRationale)
            .start()
    }

    private fun onPermissionsGrantedCallback(ids: String, track: Boolean,
                                             onPermissionGranted: () -> Unit, permissions: List<String>) {
        trackPermissionGranted(ids, track)
        onPermissionGranted()
    }

    private fun onPermissionsResultCallback(ids: String, permissionsList: ArrayList<String>, track: Boolean,
                                            context: Context, shouldShowRequestPermissionRationale: Boolean,
                                            onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit,
                                            permissions: List<String>) {
        // Tracking happens before any branch, so denials are recorded even when the list turns out
        // empty.
        trackPermissionDenied(ids, permissionsList, permissions, track)
        if (permissions.isNotEmpty()) {
            // The first lambda rechecks every originally requested permission rather than only the
            // denied ones.
            PermissionRationaleHelper.showSettingRationale(context, permissionsList, {
                checkPermissionsGranted(context, permissionsList, onPermissionGranted, onPermissionDenied)
            }, if (shouldShowRequestPermissionRationale) { object : OnSettingPermissionListener {
                override fun onSettingCancel() {
                    onPermissionDenied()
                }
            }} else { null },
                shouldShowRequestPermissionRationale)
            return
        }
        // An empty denied list is treated as success.
        onPermissionGranted()
    }

    private fun checkPermissionsGranted(context: Context, permissionsList: ArrayList<String>,
                                        onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit) {
        // Either callback fires exactly once per check, based on all permissions in the list.
        if (AndPermission.hasPermissions(context, permissionsList.toTypedArray())) onPermissionGranted() else onPermissionDenied()
    }

    private fun executeRequest(track: Boolean, context: Context, permissions: List<String>, executor: RequestExecutor) {
        trackPermissionRationale(permissions, track)
        // execute continues the pending request after the rationale is tracked.
        executor.execute()
    }
}
