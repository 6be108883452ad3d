/*
 * Gives business code two ready-made ways to start a location request through
 * PetLocationManager.startLocation. Both build the same PetLocationConfig for a foreground-only
 * request that may show the app-permission guide and the GPS guide automatically. Both attach a
 * new PetLocationSubscribeModel that carries the listener and a 2000 ms timeout. The two methods
 * differ only in allowCacheTime: 60000 ms, so a location up to one minute old may be reused,
 * versus 0, which asks for a fresh fix.
 */
package com.hello.pet.location.utils

import android.app.Activity

import com.hello.pet.location.PetLocationManager
import com.hello.pet.location.config.PetLocationConfig
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.model.PetLocationSubscribeModel

/**
 * 定位
 * 业务使用类
 */
class PetLocationManagerUtils {
    companion object {
        /**
         * 定位（允许1分钟内的缓存，超时2秒）
         *
         */
        fun startLocationWithTimeout(key: String, activity: Activity?, iPetLocationListener: IPetLocationDefaultListener) {
            // A null activity returns silently, so the listener is never called in that case.
            activity ?: return
            // The key is passed through unchanged; its meaning is defined by PetLocationManager.
            PetLocationManager.startLocation(
                key,
                PetLocationConfig.Builder()
                    .setActivity(activity)
                    //设置缓存时间1分钟
                    .setAllowCacheTime(60 * 1000L)
                    //权限引导
                    .setAutoShowAppAuthGuide(true)
                    //是否需要后台定位
                    .setAllowBackgroundLocationUpdate(false)
                    //定位授权
                    .setAutoShowGpsAuthGuide(true)
                    .build(),
                PetLocationSubscribeModel()
                    .bindLocationListener(iPetLocationListener)
                    .bindTimeOut(2 * 1000)
            )
        }

        /**
         * 不缓存数据（超时2秒）
         *
         */
        fun startLocation(key: String, activity: Activity?, iPetLocationListener: IPetLocationDefaultListener) {
            // The same null-activity rule applies: no request is made and the listener gets no
            // result.
            activity ?: return
            PetLocationManager.startLocation(
                key,
                PetLocationConfig.Builder()
                    .setActivity(activity)
                    //设置缓存时间=0
                    .setAllowCacheTime(allowCacheTime = 0L)
                    //权限引导
                    .setAutoShowAppAuthGuide(true)
                    //是否需要后台定位
                    .setAllowBackgroundLocationUpdate(false)
                    //定位授权
                    .setAutoShowGpsAuthGuide(true)
                    .build(),
                PetLocationSubscribeModel()
                    .bindLocationListener(iPetLocationListener)
                    .bindTimeOut(2 * 1000)
            )
        }
    }
}
