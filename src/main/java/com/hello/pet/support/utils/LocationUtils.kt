/*
 * Companion-object helpers that decide whether the app may use location and walk the user through
 * fixing it when it can't. Location counts as usable only with the fine-location runtime grant
 * plus an enabled GPS or network provider. ensureLocationPermission is the entry point: it shows
 * either a permission alert or a turn-on-GPS alert, and uses a day-precision date in the
 * "key_search_preference" store to hold back repeat prompts for three days. Accepting the
 * permission alert runs requestLocationPermissionWithResult, which reports true or false to the
 * caller. The privacy dialog sends the user to system location settings or to the app's details
 * page.
 */
package com.hello.pet.support.utils

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.alibaba.fastjson.JSON
import com.amap.api.maps.model.LatLng
import com.hello.pet.R
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetSearchGpsLocationAlert
import com.hello.pet.support.alert.wukong.PetSearchLocationAlert
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.publicbundle.utils.DeviceUtil
import com.yanzhenjie.permission.AndPermission
import java.util.Date

class LocationUtils {
    companion object {

        // 定界常量：ms
        private const val ONE_DAY_MILLIS = 1000 * 60 * 60 * 24

        // 定界常量：ms
        private const val THREE_DAYS_MILLIS = ONE_DAY_MILLIS * 3

        /**
         * 是否获取精准定位权限
         */
        fun hasFineLocationPermission(context: Context): Boolean {
            // Only the fine permission is checked, so a grant of coarse location alone makes this
            // return false.
            return AndPermission.hasPermissions(
                context.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

        /**
         * Either provider being enabled is enough; this reads system settings only and needs no
         * runtime permission.
         */
        fun isLocationServiceEnabled(context: Context): Boolean {
            val locationManager =
                context.applicationContext.getSystemService(android.content.Context.LOCATION_SERVICE) as LocationManager
            val isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            //网络定位是否可用
            val isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            return isGpsProvider || isNetworkProvider
        }

        /**
         * 定位相关权限是否可用
         */
        fun isLocationAvailable(context: Context?): Boolean {
            // Both the app grant and an enabled provider are required; a null context yields
            // false.
            var isAvailable = false
            if (context == null) {
                return isAvailable
            }
            // 检查定位权限是否可用
            Logger.debugWithTag("位置权限", "app权限:${hasFineLocationPermission((context))}----gps权限:${isLocationServiceEnabled((context))}")
            if (hasFineLocationPermission(context) && isLocationServiceEnabled(context)) {
                isAvailable = true
            }
            return isAvailable
        }

        /**
         * 打开位置信息设置页面
         */
        fun openLocationSettings(context: Context?) {
            if (context == null) {
                return
            }
            try {
                // If no activity handles the intent, or a non-Activity context cannot start it,
                // the exception is only printed and the caller carries on.
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }

        /**
         * 是否有缓存过的位置
         */
        fun hasLastKnownLocation(context: Context?): Boolean {
            var hasLocation = false
            if (context == null) {
                return hasLocation
            }
            // The cached position is only consulted when location is usable right now, so a stale
            // cache without permission still gives false.
            if (isLocationAvailable(context)) {
                val mLatLng: LatLng? = com.cytavel.mapbundle.LocationManager.getInstance().latLng
                // A latitude of exactly 0.0 is treated as no fix.
                if (mLatLng != null && mLatLng.latitude != 0.0) {
                    hasLocation = true
                }
            }
            return hasLocation
        }

        fun isGpsSettingAllowShow(context: Context): Boolean {
            // 读取上次弹框记录的日期，距今超过3天才允许再次弹出
            val spHandle = SPHandle.getNamed(context, "key_search_preference")
            // The stored string has only day precision, so the three-day window counts from that
            // calendar day rather than from the moment the prompt was shown.
            val lastPermissionDateStr =
                spHandle.getStringOrDefault("key_search_permission_date", "")
            val lastPermissionDate = DateTimeUtils.parse(lastPermissionDateStr, "yyyy-MM-dd")

            // With nothing parseable stored (parse yields null), showing the prompt is allowed.
            if (lastPermissionDate == null) {
                return true
            }

            val now = System.currentTimeMillis()
            // For example, if the prompt was shown at 23:00 on some day, parsing gives that day's
            // start. 72 hours from the day's start is reached 49 hours after the prompt, and only
            // after that is time positive.
            val time = now - lastPermissionDate.time - THREE_DAYS_MILLIS
            val gpsSettingAllowShow = time > 0
            Log.d("pet1", "isGPSSettingAllowShow = $gpsSettingAllowShow")
            return time > 0
        }

        /**
         * 保存提示框弹出的日期
         */
        fun saveGpsSettingDate(context: Context) {
            val spHandle = SPHandle.getNamed(context, "key_search_preference")
            spHandle.putString2(
                "key_search_permission_date",
                DateTimeUtils.format2(Date(), "yyyy-MM-dd")
            )
        }

        /**
         * 处理定位权限，带GPS位置授权弹框。
         * 如果gps已打开但app权限不可用，则弹出申请app定位权限的对话框；如果gps未打开，则弹出引导用户打开gps的对话框
         * @param activity 上下文
         * @param function 定位权限获取结果的回调
         */
        private fun handlePermission(activity: Activity, function: ((Boolean?) -> Unit)?) {
            // A prompt is shown only when location is unusable and the three-day window has
            // passed; otherwise the callback receives false straight away.
            if (!isLocationAvailable(activity) && LocationUtils.isGpsSettingAllowShow(activity)) {
                if (LocationUtils.isLocationServiceEnabled(activity)) {//gps已打开，app权限不可用，弹出申请权限对话框。
                    val alert = PetSearchLocationAlert(activity)
                    alert.onAlertClickCallback(object : IPetAlertCallback {
                        override fun doAction(action: String, data: Map<String, Any>?): Boolean {
                            when (action) {
                                "search_open_location" -> {
                                    // The permission result goes to the caller's callback, which
                                    // is how a grant from this alert reaches
                                    // ensureLocationPermission's caller.
                                    LocationUtils.requestLocationPermissionWithResult(activity, function)
                                    alert.dismiss()
                                }
                                "search_cancel_alert" -> {
                                    alert.dismiss()
                                }
                            }
                            return true
                        }
                    })
                    alert.show()
                    // The date is recorded as soon as the permission alert is shown, whether or
                    // not the user accepts, so it is held back for the next three days.
                    LocationUtils.saveGpsSettingDate(activity)
                    Logger.debugWithTag("位置权限", "存储的日期--" + DateTimeUtils.format2(Date(), "yyyy-MM-dd"))
                } else {//gps未打开，弹出引导用户去位置信息设置界面打开gps
                    // This branch does not record the date, so the GPS alert can show again on
                    // every call while providers stay off. No result reaches the callback from
                    // this path.
                    val alert = PetSearchGpsLocationAlert(activity)
                    alert.onAlertClickCallback(object : IPetAlertCallback {
                        override fun doAction(action: String, data: Map<String, Any>?): Boolean {
                            when (action) {
                                "search_open_location" -> {
                                    LocationUtils.openLocationSettings(activity)
                                    alert.dismiss()
                                }
                                "search_cancel_alert" -> {
                                    alert.dismiss()
                                }
                            }
                            return true
                        }
                    })
                    alert.show()
                }
            }
            else function?.invoke(false)
        }

        /**
         * 定位权限全流程
         */
        fun ensureLocationPermission(activity: Activity?, function: ((Boolean?) -> Unit)?) {
            // With a null, finishing or destroyed activity nothing is shown and the callback is
            // never invoked.
            if (activity != null && (!activity.isFinishing) && (!activity.isDestroyed))

                handlePermission(activity, function)
        }

        /**
         * 请求定位权限
         */
        fun requestLocationPermission(context: Context, function: ((Boolean?) -> Unit)?) {
            // On denial this shows the privacy dialog instead of reporting false, so the callback
            // only ever gets true. The rationale step resumes the request at once, without any
            // explanation shown first.
            AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted { permissions ->
                    Logger.debugWithTag("location", "授权成功位置读写")
                    function?.invoke(true)
                }
                .onDenied { permissions ->
                    Logger.debugWithTag("location", "拒绝授权信息：" + JSON.toJSON(permissions))
                    LocationUtils.showLocationPrivacy(context)
                }
                .rationale { context, permissions, executor ->
                    executor.execute()
                    Logger.debugWithTag("location", "拒绝后重试(没有选中永久拒绝，选中的话不会进这个回调)")
                }
                .start()
        }

        /**
         * 请求定位权限，带有结果回调
         */
        fun requestLocationPermissionWithResult(context: Context, function: ((Boolean?) -> Unit)?) {
            // Unlike requestLocationPermission, both outcomes go to the callback, with true for a
            // grant and false for a denial.
            AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted { permissions ->
                    Logger.debugWithTag("位置权限", "授权成功位置读写")
                    function?.invoke(true)
                }
                .onDenied { permissions ->
                    Logger.debugWithTag("位置权限", "拒绝授权信息：" + JSON.toJSON(permissions))
                    function?.invoke(false)
                }
                .rationale { context, permissions, executor ->
                    executor.execute()
                    Logger.debugWithTag("位置权限", "拒绝后重试(没有选中永久拒绝，选中的话不会进这个回调)")
                }
                .start()
        }

        /** A refused location grant: the privacy dialog tells the user and reports the choice. */
        fun handleLocationPermissionDenied(context: Context, function: ((result: Int) -> Unit)?) {
            // A null result is reported as 0. The privacy dialog itself only ever reports 4, from
            // its exit button.
            showLocationPrivacyDialog(context) { function?.invoke(it ?: 0) }
        }

        /**
         * 展示定位权限申请的弹框提示
         */
        fun showLocationPrivacyDialog(context: Context, function: ((Int?) -> Unit)?) {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.main_location_privacy_dialog, null)
            // The width comes from system display metrics, not from the given context's resources.
            val widthP: Long = Resources.getSystem().displayMetrics.widthPixels.toLong()
            val dialog : EasyBikeDialog? = EasyBikeDialog.Builder(context)
                .setCancelable(false)
                .setContentView(view)
                .build()
            // 64dp is taken from the screen width; at 3x density that is 192px, so a 1080px screen
            // gives an 888px dialog.
            dialog?.setWidth((widthP - DeviceUtil.dp2px(context, 64f)).toInt())
            dialog?.setCancelable(false)
            dialog?.show()

            // The dialog is dismissed first, then the user is sent to location settings if no
            // provider is enabled. Otherwise they go to the app's details page, where the
            // permission can be granted by hand. This button never invokes the callback.
            view.findViewById<View>(R.id.agreement_tv).setOnClickListener { v ->
                dismissDialog(dialog)
                if (!isLocationServiceEnabled(context)) {
                    LocationUtils.openLocationSettings(context)
                } else {
                    // The "package:" URI scheme targets this app's own entry in system settings.
                    val packageName = context.packageName
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.parse("package:$packageName")
                    context.startActivity(intent)
                }
            }

            // Exiting reports 4, which is the only value this dialog passes to its callback.
            view.findViewById<View>(R.id.sign_out_tv).setOnClickListener { v ->
                dismissDialog(dialog)
                function?.invoke(4)
            }
        }

        /**
         * 显示定位相关信息提示框
         * @param context 上下文中
         */
        fun showLocationPrivacy(context: Context) {
            // Shows the same dialog with a callback that ignores the result.
            showLocationPrivacyDialog(context) { }
        }

        /**
         * Exceptions such as a dismiss on a window that is already gone are only printed, so click
         * handlers never crash here.
         */
        private fun dismissDialog(dialog: Dialog?) {
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
