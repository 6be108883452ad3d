/*
 * Holds settings for a location request: the triggering Activity, background-update and
 * permission-guide switches, alert and click-action keys, and the allowed cache age in
 * milliseconds. Instances come only from the nested Builder, because the constructor is private.
 * The Builder keeps mutable copies of the same nine values with the same defaults. Each setter
 * stores one value and returns the Builder for chaining, and build passes all nine to the
 * constructor positionally.
 */
package com.hello.pet.location.config

import android.app.Activity

/**
 * Parameters are filled by position in Builder.build, so adding or reordering one here needs the
 * same change there.
 */
public class PetLocationConfig private constructor(
    // 触发动作的页面Activity
    val activity: Activity? = null,
    // 允许后台定位 默认为false
    val allowBackgroundLocationUpdate: Boolean? = false,
    // 是否显示应用权限提示弹框 默认为true
    val autoShowAppAuthGuide: Boolean? = true,
    // 是否显示GPS权限提示弹框  默认为true
    val autoShowGpsAuthGuide: Boolean? = true,
    //GPS权限展示雾空弹窗Key
    val gpsWukongAlertKey: String? = null,
    // 应用权限展示雾空弹窗Key
    val appAuthWukongAlertKey: String? = null,
    //配置
    val configClickActionKey: String? = null,
    //取消
    val cancelClickActionKey: String? = null,
    // 允许缓存时间 单位，ms
    val allowCacheTime: Long? = 0L
) {
    class Builder {

        private var activity: Activity? = null
        private var gpsWukongAlertKey: String? = null
        private var appAuthWukongAlertKey: String? = null
        private var configClickActionKey: String? = null
        private var cancelClickActionKey: String? = null
        /**
         * Setters accept null and build passes it through unchanged; the defaults apply only when
         * a setter is never called.
         */
        private var allowBackgroundLocationUpdate: Boolean? = false

        private var autoShowAppAuthGuide: Boolean? = true
        private var autoShowGpsAuthGuide: Boolean? = true

        /**
         * 0 keeps the cache age unchecked when passed to PetLocationCache.getCachedLocation, which
         * treats 0 or null as no limit.
         */
        private var allowCacheTime: Long? = 0L

        fun setAllowCacheTime(allowCacheTime:Long?) = apply {
            this.allowCacheTime = allowCacheTime
        }

        fun setActivity(activity: Activity?) = apply {
            this.activity = activity
        }

        fun setAllowBackgroundLocationUpdate(allowBackgroundLocationUpdate: Boolean?) =
            apply { this.allowBackgroundLocationUpdate = allowBackgroundLocationUpdate }

        fun setAutoShowAppAuthGuide(autoShowAppAuthGuide: Boolean?) =
            apply { this.autoShowAppAuthGuide = autoShowAppAuthGuide }

        fun setAutoShowGpsAuthGuide(autoShowGpsAuthGuide: Boolean?) =
            apply { this.autoShowGpsAuthGuide = autoShowGpsAuthGuide }

        fun setGpsWukongAlertKey(gpsWukongAlertKey: String?) =
            apply { this.gpsWukongAlertKey = gpsWukongAlertKey }

        fun setAppAuthWukongAlertKey(authWukongAlertKey: String?) =
            apply { this.appAuthWukongAlertKey = authWukongAlertKey }

        fun setConfigClickActionKey(configClickActionKey: String?) =
            apply { this.configClickActionKey = configClickActionKey }

        fun setCancelClickActionKey(cancelClickActionKey: String?) =
            apply { this.cancelClickActionKey = cancelClickActionKey }

        /**
         * Each call creates a new config from the Builder's current values, so one Builder can
         * produce several configs.
         */
        fun build() = PetLocationConfig(
            activity,
            allowBackgroundLocationUpdate,
            autoShowAppAuthGuide,
            autoShowGpsAuthGuide,
            gpsWukongAlertKey,
            appAuthWukongAlertKey,
            configClickActionKey,
            cancelClickActionKey,
            allowCacheTime
        )
    }
}
