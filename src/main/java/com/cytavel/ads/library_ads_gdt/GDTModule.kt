/*
 * Entry module for the Tencent ad SDK. It checks that the SDK class is present, initializes the
 * SDK through GDTInitializer and skips that work once init has succeeded, and creates request
 * adapters for banner, feed, Adv and rewarded ads. The companion object keeps process-wide state:
 * the last app id, whether init has succeeded, and a personalization choice made before init that
 * is applied once init succeeds. The instance methods only delegate to the companion or construct
 * adapters.
 */
package com.cytavel.ads.library_ads_gdt

import android.app.Activity
import android.content.Context

import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.ext.loge
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.library_ads_gdt.adv.GDTAdvAdRequestAdapterImpl
import com.cytavel.ads.library_ads_gdt.banner.GDTBannerRequestAdapterImpl
import com.cytavel.ads.library_ads_gdt.feed.GDTFeedRequestAdapterImpl
import com.cytavel.ads.library_ads_gdt.reward.GDTRewardRequestAdapterImpl
import com.qq.e.comm.managers.setting.GlobalSetting

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 优量汇的入口SDK模块类
 *
 */
class GDTModule : ISDKModule {

    companion object {

        const val GDT_CLASS_NAME = "com.qq.e.comm.managers.GDTAdSdk"

        fun hasGDTSDK() : Boolean {
            return try {
                // Class.forName either returns a class or throws, so the result is true exactly
                // when loading succeeds; any Throwable, such as ClassNotFoundException, gives
                // false.
                Class.forName(GDT_CLASS_NAME) != null
            } catch (th: Throwable) {
                false
            }
        }

        /**
         * The last app id used for init; a blank appId in a later call falls back to it.
         */
        internal var appId: String? = null
        /**
         * A personalization choice recorded before init and applied after init succeeds; null
         * means no choice is pending.
         */
        internal var lastRecommendSupportStatus: Boolean? = null

        internal var hasInited : AtomicBoolean = AtomicBoolean(false)


        internal fun init(context: Context, appId: String, callback: IInitCallback) {
            // After one success, every later call reports success at once without looking at the
            // app id.
            if (hasInited.get()) {
                callback.onSuccess()
                return
            }
            if (!hasGDTSDK()) {
                callback.onError(-1001, "优量汇初始化失败: 请检查是否集成穿山甲广告")
                return
            }
            // Example: a first call with "" and no stored id fails as empty; a call with "123"
            // stores that id, so a later call with " " reuses "123".
            val oId = if (appId.isBlank()) GDTModule.appId else appId
            if (oId.isNullOrBlank()) {
                callback.onError(-1001, "优量汇初始化失败: appId 为空")
                return
            }
            try {
                // The id is stored before GDTInitializer runs, so it is kept even if that init
                // fails.
                GDTModule.appId = oId
                GDTInitializer.init(context, oId, object : IInitCallback {
                    override fun onSuccess() {
                        // compareAndSet makes the flag change a single transition when several
                        // callers finish. The pending personalization choice is applied before the
                        // caller is told of success.
                        hasInited.compareAndSet(false, true)
                        lastRecommendSupportStatus?.let {
                            notifySupportPersonalized(it)
                        }
                        callback.onSuccess()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Initializer errors keep their message but are always reported with code
                        // -1001.
                        callback.onError(-1001, msg)
                    }
                })
            } catch (th: Throwable) {
                callback.onError(-1001, "优量汇初始化失败: $th")
            }
        }


        internal fun notifySupportPersonalized(isSupportPersonalized: Boolean) {
            // Before init, the latest choice overwrites any earlier one and nothing reaches the
            // SDK.
            if (!hasInited.get()) {
                loge("优量汇 还没有初始化!")
                lastRecommendSupportStatus = isSupportPersonalized
                return
            }
            // true maps to state 0 and false maps to state 1.
            GlobalSetting.setPersonalizedState(if (isSupportPersonalized) 0 else 1)
        }
    }

    override fun doInit(context: Context, callback: IInitCallback, sdkParams: HBSDKParams) {
        init(context, sdkParams.appId, callback)
    }

    override fun doNotifySupportPersonalized(isSupportPersonalized: Boolean) {
        notifySupportPersonalized(isSupportPersonalized)
    }

    override fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter {
        return GDTBannerRequestAdapterImpl(activity)
    }

    override fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter {
        return GDTFeedRequestAdapterImpl(activity)
    }

    override fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter {
        return GDTAdvAdRequestAdapterImpl(activity)
    }

    override fun createRewardAdRequester(activity: Activity): IRewardAdRequestAdapter {
        return GDTRewardRequestAdapterImpl(activity)
    }
}
