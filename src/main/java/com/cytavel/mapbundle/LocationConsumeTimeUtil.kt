/*
 * Reports location timing to the APM custom log. logLocationTime records each fix's duration,
 * success and type. On the first fix in the process it also sends a reverse-geocode event with the
 * same duration, then clears the first-location flag so that later events carry isFirst "0".
 */
package com.cytavel.mapbundle

import android.os.SystemClock
import com.amap.api.location.AMapLocation
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.publicbundle.logger.Logger

object LocationConsumeTimeUtil {
    private var isFirstLocation = true
    private var isFirstReGeo = true
    const val sdkVersion = "1.0.0"
    /**
     * 定位耗时采集
     * @param startTime 请求定位开始时间
     * @param location 拿到的location对象
     */
    fun logLocationTime(startTime: Long, location: AMapLocation) {
        // startTime must also come from SystemClock.elapsedRealtime, so a start of 5000 and an end
        // of 5800 report "800".
        val endTime = SystemClock.elapsedRealtime()
        Logger.debug("endTime: $endTime")
        val consumeTime = endTime - startTime
        val attributes: Map<String, String> = hashMapOf(
            "categoryId" to "AlgorithmMap",
            "eventId" to "algorithmMap.location.info",
            "locationTime" to consumeTime.toString(),
            "isSuccess" to if (location.errorCode == 0) "1" else "0",
            "sdkVersion" to sdkVersion,
            "locationType" to location.locationType.toString(),
            "isFirst" to if (isFirstLocation) "1" else "0",
            "errorCode" to location.errorCode.toString()
        )
        HuskyAPM.saveCustomLog(attributes)
        Logger.debug("Location Type:${location.locationType}")
        if (isFirstLocation) {
            // The reverse-geocode event receives the location duration, not a separate start time.
            logReGeoTime(consumeTime, location)
            isFirstLocation = false
        }
    }

    /**
     * 定位时逆地址请求耗时采集
     * @param reGeoStartTime 请求逆地址耗时
     * @param location 拿到的location实例
     */
    fun logReGeoTime(reGeoStartTime: Long, location: AMapLocation) {
        // Success needs cityCode and adCode both non-empty, so a fix with only one of them counts
        // as a failure.
        val isSuccess = location.cityCode.isNotEmpty() && location.adCode.isNotEmpty()
        val attributes: Map<String, String> = hashMapOf(
            "categoryId" to "AlgorithmMap",
            "eventId" to "algorithmMap.reGeo.info",
            "reGeoTime" to reGeoStartTime.toString(),
            "sdkVersion" to sdkVersion,
            "isSuccess" to if (isSuccess) "1" else "0"
        )
        HuskyAPM.saveCustomLog(attributes)
        isFirstReGeo = false
    }

    fun logEvent(place: String, info: String) {

    }
}
