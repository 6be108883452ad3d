/*
 * Checks for and requests the app's location access. Location counts as available only when the
 * fine-location runtime permission is held and a system location provider, GPS or network, is
 * enabled. requestLocationPermission asks for coarse and fine permission through AndPermission and
 * sends the outcome to private handlers. On a grant, the callback is invoked with 0. A denial is
 * passed on to LocationUtils. A rationale request simply continues the request.
 */
package com.hello.pet.location.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

import com.alibaba.fastjson.JSON
import com.hello.pet.support.utils.LocationUtils
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

class PetAuthLocationUtils {
    companion object {
        /**
         * 判断app是否有定位权限
         *
         */
        fun hasFineLocationPermission(context: Context?): Boolean {
            // A null context reports no permission instead of throwing.
            context ?: return false
            return AndPermission.hasPermissions(
                context.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

        /**
         * 判断gps或网络定位是否打开
         *
         */
        fun isLocationServiceEnabled(context: Context): Boolean {
            val locationManager = context.applicationContext
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager

            val gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            val networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            // Either provider is enough, so a device with only network location turned on still
            // returns true.
            return gpsProvider || networkProvider
        }

        /**
         * app权限和gps是否都打开了
         *
         */
        fun isLocationAvailable(context: Context?): Boolean {
            context ?: return false
            // Both checks run once for this log line and again in the return, so each system query
            // happens twice per call.
            val logMessage = "app权限:" + hasFineLocationPermission(context) + "----gps权限:" + isLocationServiceEnabled(context)
            Logger.debugWithTag("位置权限", logMessage)
            return hasFineLocationPermission(context) && isLocationServiceEnabled(context)
        }

        /**
         * 用于打开GPS设置界面
         *
         */
        fun openLocationSettings(context: Context?) {
            context ?: return
            // The intent is started from whatever context is passed, with no flags added.
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        /**
         * 权限申请
         *
         */
        fun requestLocationPermission(context: Context, function: ((result: Int) -> Unit)?) {
            // The callback is optional and is invoked only on the grant path here; what happens on
            // denial is decided by LocationUtils.handleLocationPermissionDenied.
            AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted { permissions -> onPermissionGranted(function, permissions) }
                .onDenied { permissions -> onPermissionDenied(context, function, permissions) }
                .rationale { context, permissions, executor ->
                    onRequestRetry(
                        context,
                        permissions,
                        executor
                    )
                }
                .start()
        }

        private fun onPermissionGranted(function: ((result: Int) -> Unit)?, permissions: List<String>) {
            Logger.debugWithTag("街猫定位组件", "授权成功位置读写")
            // 0 is the only result code this class itself sends, and it means permission was
            // granted.
            function?.invoke(0)
        }

        private fun onPermissionDenied(context: Context, function: ((result: Int) -> Unit)?, permissions: List<String>) {
            Logger.debugWithTag("街猫定位组件", "拒绝授权信息：${JSON.toJSON(permissions)}")
            LocationUtils.handleLocationPermissionDenied(context, function)
        }

        private fun onRequestRetry(context: Context, permissions: List<String>, executor: RequestExecutor) {
            // Continues the pending request at once without showing an explanation; according to
            // the log text, this path is reached after a denial where permanent rejection was not
            // chosen.
            executor.execute()
            Logger.debugWithTag("街猫定位组件", "拒绝后重试(没有选中永久拒绝，选中的话不会进这个回调)")
        }
    }
}
