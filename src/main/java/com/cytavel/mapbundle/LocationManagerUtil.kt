/*
 * Requests a single high-accuracy location from the AMap SDK, either through a callback or as a
 * suspending call, and also reads the SDK's cached last location. Each request builds its own
 * AMapLocationClient on the application context and tears it down after its one result arrives.
 * Successful fixes, meaning non-null with errorCode 0, are pushed into LocationManager before the
 * caller sees them. Both request paths check the fine-location permission first and give null
 * without starting the SDK when it is missing.
 */
package com.cytavel.mapbundle

import android.Manifest
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationListener
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 封装的定位工具类
 */
object LocationManagerUtil {
    /**
     * 定位授权之后定位
     */
    fun getOnceLocation(context: Context, callback: (AMapLocation?) -> Unit) {
        if (!hasLocationPermission(context)) {
            Logger.debug("LocationManager-------- getOnceLocation -------- \u6ca1\u6709\u5b9a\u4f4d\u6743\u9650")
            // The callback runs synchronously here, before the method returns.
            callback(null)
            return
        }
        val locationClient = AMapLocationClient(context.applicationContext)
        val locationOption = AMapLocationClientOption().apply {
            setLocationMode(AMapLocationMode.Hight_Accuracy) // 设置定位模式为高精度
            setOnceLocation(true)
        }
        locationClient.setLocationListener { aMapLocation ->
            notifyOnceLocation(callback, locationClient, aMapLocation)
        }
        locationClient.setLocationOption(locationOption)
        locationClient.startLocation()
    }

    private fun notifyOnceLocation(
        callback: (AMapLocation?) -> Unit,
        locationClient: AMapLocationClient,
        aMapLocation: AMapLocation?,
    ) {
        if (aMapLocation != null && aMapLocation.errorCode == 0) {
            LocationManager.getInstance().updateAMapLocation(aMapLocation)
        }
        // The callback also gets failed and null results, so callers must check errorCode
        // themselves.
        callback(aMapLocation)
        // Stopping and destroying here means the client serves exactly one result.
        locationClient.stopLocation()
        locationClient.onDestroy()
    }

    /**
     * 授权后，suspend形式的定位
     */
    suspend fun getOnceLocationSuspend(context: Context, timeout: Long = 10 * 1000L): AMapLocation? {
        // On timeout withTimeout throws TimeoutCancellationException instead of returning null,
        // and the default wait is 10 000 ms.
        return withTimeout(timeout) {
            suspendCancellableCoroutine<AMapLocation?> {
                if (!hasLocationPermission(context)) {
                    Logger.debug("LocationManager-------- getOnceLocationSu -------- \u6ca1\u6709\u5b9a\u4f4d\u6743\u9650")
                    if (it.isActive) {
                        it.resume(null)
                    }
                } else {
                    val locationClient = AMapLocationClient(context.applicationContext)
                    // Cancellation, including the timeout, destroys the client so the SDK stops
                    // working on a result that nobody awaits.
                    it.invokeOnCancellation {
                        locationClient.onDestroy()
                    }
                    val locationOption = AMapLocationClientOption().apply {
                        setLocationMode(AMapLocationMode.Hight_Accuracy) // 设置定位模式为高精度
                        setOnceLocation(true)
                    }
                    locationClient.setLocationListener(object : AMapLocationListener {
                        override fun onLocationChanged(aMapLocation: AMapLocation?) {
                            if (aMapLocation != null && aMapLocation.errorCode == 0) {
                                LocationManager.getInstance().updateAMapLocation(aMapLocation)
                            }
                            // Guards against resuming a continuation that the timeout has already
                            // cancelled.
                            if (it.isActive) {
                                it.resume(aMapLocation)
                            }
                            locationClient.stopLocation()
                            locationClient.onDestroy()
                        }

                    })
                    locationClient.setLocationOption(locationOption)
                    locationClient.startLocation()
                }
            }
        }
    }


    /**
     * 获取 Android 客户端缓存的最近一次定位结果的缓存。
     */
    @Throws(Exception::class)
    fun getLastKnownLocation2(context: Context): AMapLocation? {
        val locationClient = AMapLocationClient(context.applicationContext)
        try {
            return locationClient.lastKnownLocation
        } finally {
            // finally destroys the throwaway client even when reading the cached location throws,
            // and exceptions still reach the caller.
            locationClient.onDestroy()
        }
    }

    /**
     * 是否有定位权限
     */
    fun hasLocationPermission(context: Context?): Boolean {
        // A null context yields true, which is treated as having permission.
        return context?.let { cxt ->
            AndPermission.hasPermissions(
                cxt,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } ?: true
    }
}
