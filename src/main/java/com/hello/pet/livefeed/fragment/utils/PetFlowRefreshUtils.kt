/*
 * Throttles feed refreshes using timestamps stored as epoch-millisecond strings in the SPHandle
 * store named REFRESH_FILE_NAME. Pages record when they went to the background or last refreshed
 * through the save methods, and the check methods compare the current time with those records
 * against the three-minute REFRESH_INTERVAL_MS. Once the interval has passed, or when no record
 * exists, runRefresh starts a location request. From its callback, it asks
 * PetLiveTabServiceInstance to refresh the list of the given type and then stops that request. The
 * read methods never update the stored times.
 */
package com.hello.pet.livefeed.fragment.utils

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.location.PetLocationManager
import com.hello.pet.location.config.PetLocationConfig
import com.hello.pet.location.listener.IPetLocationInterface
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationSubscribeModel
import com.hello.pet.support.config.PetBaseConfig
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle

/**
 * 街猫定位使用的优化逻辑
 */
class PetFlowRefreshUtils {
    companion object {
        /**
         * Name of the store shared by every read and write below; all four time keys live in it.
         */
        const val REFRESH_FILE_NAME = "refresh_file_name"

        // 关注页面，上一次刷新的时间。
        const val LAST_REFRESH_SUBSCRIBE_TIME = "last_refresh_subscribe_time"

        // 推荐页面，上一次刷新的时间。
        const val LAST_REFRESH_RECOMMEND_TIME = "last_refresh_recommend_time"

        // 切换到后台的时间
        const val ENTER_BACKGROUND_TIME = "enter_background_time"

        // 间隔时间3分钟
        const val REFRESH_INTERVAL_MS = 3 * 60 * 1000

        /**
         * 页面进入后台，保存当前时间
         */
        fun saveEnterBackgroundTime() {

            // With no application context there is nowhere to write, so the call does nothing and
            // no background time is recorded.
            if (PetBaseConfig.appContext == null) {

                return
            }

            // Stores the time as a decimal epoch-millisecond string, which isNeedRefreshEnterFront
            // parses back with toLong().
            SPHandle.getNamed(PetBaseConfig.appContext, REFRESH_FILE_NAME)
                .putString2(ENTER_BACKGROUND_TIME, System.currentTimeMillis().toString())

            Logger.debugWithTag("街猫定位组件", "saveEnterBackgroundTime进入后台保存数据")
        }

        /**
         * 前台刷新 只要和上次进入的时间大于三分钟即可。
         */
        fun isNeedRefreshEnterFront(): Boolean {

            // With no context, the answer is false, so the foreground refresh is skipped rather
            // than forced.
            if (PetBaseConfig.appContext == null) {

                return false
            }

            val lastTimeStr = SPHandle.getNamed(PetBaseConfig.appContext, REFRESH_FILE_NAME)
                .getString(ENTER_BACKGROUND_TIME)
            // An empty value means no background time has been saved; that case also returns
            // false, so a foreground entry without a prior save never triggers a refresh here.
            if (!TextUtils.isEmpty(lastTimeStr)) {

                // Example: the background time saved is 1,000,000 and now is 1,120,000; the gap of
                // 120,000 is below 3 * 60 * 1000 = 180,000, so the method returns false; at
                // 1,180,000 the gap equals the interval and it returns true.
                val currentTime = System.currentTimeMillis()

                //间隔小于某个时间不进行刷新
                if (currentTime - lastTimeStr.toLong() < REFRESH_INTERVAL_MS) {

                    Logger.debugWithTag("街猫定位组件", "isNeedRefreshEnterFront上次刷新小于三分钟")

                    return false
                }

                // The stored time is not cleared, so repeated calls keep returning true until
                // saveEnterBackgroundTime writes a newer value.
                return true
            } else {

                Logger.debugWithTag("街猫定位组件", "lastTime--")

                // 为空的话，不进行刷新。
                return false
            }
        }

        /**
         * 关注页面，保存上一次的刷新时间
         */
        fun saveLastRefreshSubscribeTime() {

            // Written under LAST_REFRESH_SUBSCRIBE_TIME, which runRefresh reads back when that key
            // is passed as saveTimeKey.
            SPHandle.getNamed(PetBaseConfig.appContext, REFRESH_FILE_NAME)
                .putString2(LAST_REFRESH_SUBSCRIBE_TIME, System.currentTimeMillis().toString())
        }

        /**
         * 推荐页面，保存上一次的刷新时间
         */
        fun saveLastRefreshRecommendTime() {

            // Written under LAST_REFRESH_RECOMMEND_TIME, the recommend-page counterpart of the
            // subscribe timestamp.
            SPHandle.getNamed(PetBaseConfig.appContext, REFRESH_FILE_NAME)
                .putString2(LAST_REFRESH_RECOMMEND_TIME, System.currentTimeMillis().toString())
        }

        /**
         * 判断是否需要刷新
         */
        fun runRefresh(activity: Activity?, saveTimeKey: String, locationKey: String, type: Int) {

            // A null activity ends the call before any read or location request, since the
            // location config is built around the activity.
            if (activity == null) return

            // 上次时间
            val lastTimeStr =
                SPHandle.getNamed(PetBaseConfig.appContext, REFRESH_FILE_NAME).getString(
                    saveTimeKey
                )

            // With no stored time under saveTimeKey, the interval check is skipped and location
            // starts at once; runRefresh never writes this key itself, so the gate moves only when
            // a save method above runs.
            if (!TextUtils.isEmpty(lastTimeStr)) {

                //这次需要刷新的时间
                val currentTime = System.currentTimeMillis()

                //间隔小于某个时间不进行刷新
                if (currentTime - lastTimeStr.toLong() < REFRESH_INTERVAL_MS) {

                    Logger.debugWithTag("街猫定位组件", "上次刷新小于三分钟")

                    return
                }
            }

            // 进行定位
            PetLocationManager.startLocation(
                locationKey,
                PetLocationConfig.Builder()
                    .setActivity(activity)
                    .setAllowCacheTime(REFRESH_INTERVAL_MS.toLong())
                    .setAutoShowGpsAuthGuide(false)
                    .setAutoShowAppAuthGuide(false)
                    .build(),
                PetLocationSubscribeModel()
                    .bindTimeOut(2000L)
                    .bindLocationListener(object : IPetLocationInterface {
                        // The list refresh runs from this callback, so it waits for a location
                        // result instead of firing when runRefresh returns; the request allows a
                        // cached location up to REFRESH_INTERVAL_MS old, binds a 2000 ms timeout
                        // and turns both permission guides off.
                        override fun dispatchLocationResult(petLocationResult: PetLocationResult) {

                            Logger.debugWithTag(
                                "街猫定位组件",
                                "业务方回调之后----回调之后刷新--" + JSON.toJSON(petLocationResult)
                            )

                            // 去进行刷新
                            PetLiveTabServiceInstance
                                .dispatchCatListRefresh(type, null)

                            // Ends the location request started under the same locationKey, after
                            // the refresh for this type has been dispatched.
                            PetLocationManager.stopLocation(locationKey)
                        }
                    })
            )
        }
    }
}
