/*
 * Persists one location result as JSON under a single key in a named shared-preferences file, and
 * reads it back, optionally rejecting it when it is older than an allowed age. Saving stamps the
 * result with the current time and also passes it to PetLocationManager.setLocationResult. The
 * city code, ad code, IP, latitude and longitude accessors read
 * PetLocationManager.getLastLocation, not the preferences file. Each of them returns an empty
 * string when no value is found.
 */
package com.hello.pet.location.cache

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.hello.pet.location.PetLocationManager
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.support.config.PetBaseConfig
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle

/**
 * 描述：定位缓存管理类
 */
class PetLocationCache {
    companion object {
        private const val fileName: String = "pet_location_cache_file_name"
        private const val cacheKey: String = "pet_location_key"

        fun saveLocation(petLocationResult: PetLocationResult) {
            // The save time is stored as a string of epoch milliseconds because getCachedLocation
            // parses it with toLong. It must be set before serializing or the stored copy has no
            // timestamp.
            petLocationResult.saveTime = "${System.currentTimeMillis()}"
            PetLocationManager.setLocationResult(petLocationResult)
            val appContext = PetBaseConfig.appContext
            SPHandle.getNamed(appContext, fileName)
                .putString2(cacheKey, JSON.toJSONString(petLocationResult))
            Logger.debugWithTag(
                "街猫定位组件",
                "保存定位缓存成功--" + JSON.toJSON(petLocationResult)
            )
        }

        /**
         * @param allowCacheTime 如果开启缓存校验 尽量设置此值 单位ms
         */
        fun getCachedLocation(allowCacheTime:Long? = 0L): PetLocationResult? {
            val appContext = PetBaseConfig.appContext
            val cache = SPHandle.getNamed(appContext, fileName).getString(cacheKey)
            if (TextUtils.isEmpty(cache)) {
                return null
            }
            Logger.debugWithTag(
                "街猫定位组件",
                "获取定位缓存成功--$cache"
            )
            val parseObject = JSON.parseObject(cache,
                PetLocationResult::class.java)

            // 如果 开启缓存校验，判断缓存时间
            if(System.currentTimeMillis() - (parseObject?.saveTime?.toLong() ?: 0L) > (allowCacheTime ?: 0L)
                && (allowCacheTime?:0L) > 0L){
                Logger.debugWithTag(
                    "街猫定位组件",
                    "获取定位缓存成功 但已过期--$cache"
                )
                return null
            }
            return parseObject
        }

        /**
         * Yields "" when there is no last location or its cityCode is null; getAdCode and getIp
         * follow the same rule.
         */
        fun getCityCode():String{
            return PetLocationManager.getLastLocation()?.cityCode?:""
        }

        fun getAdCode():String{
            return PetLocationManager.getLastLocation()?.adCode?:""
        }

        fun getLatitude():String{
            var result = PetLocationManager.getLastLocation()?.latitude ?: 0.0

            // 0.0 means "no value", so a missing last location or a zero latitude falls back to
            // the map bundle's LocationManager. If that is also 0.0 or null, the result is "".
            // getLongitude mirrors this.
            if(result == 0.0){
                result = LocationManager.getInstance()?.latLng?.latitude ?: 0.0
            }

            if(result == 0.0){
                return ""
            }
            return result.toString()
        }

        fun getIp():String{
            return PetLocationManager.getLastLocation()?.ip?:""
        }

        fun getLongitude():String{
            var result = PetLocationManager.getLastLocation()?.longitude ?: 0.0

            if(result == 0.0){
                result = LocationManager.getInstance()?.latLng?.longitude ?: 0.0
            }

            if(result == 0.0){
                return ""
            }
            return result.toString()
        }
    }


}
