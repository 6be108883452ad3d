/*
 * Connects the TTAdSdk to the shared ad framework. The module runs one-time SDK setup and hands
 * out per-activity requester adapters for banner, feed, self-rendered and reward ads. Setup state
 * lives in the companion object, so every module instance and every adapter that calls init shares
 * it. A personalization choice made before setup finishes is stored and pushed to the SDK once
 * init succeeds. Adapters call init before each request, and init returns at once when the SDK is
 * already marked initialized.
 */
package com.cytavel.ads.library_ads_csj

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.library_ads_csj.adv.CSJAdvAdRequestAdapter
import com.cytavel.ads.library_ads_csj.banner.CSJBannerRequestAdapterImpl
import com.cytavel.ads.library_ads_csj.feed.CSJFeedRequestAdapterImpl
import com.cytavel.ads.library_ads_csj.reward.CSJRewardRequestAdapterImpl
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

class CSJModule : ISDKModule {
    override fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams) {
        // Passes params.appId, which may be blank; init then falls back to the appId remembered
        // from an earlier successful call.
        init(context, params.appId, callback)
    }

    override fun doNotifySupportPersonalized(support: Boolean) {
        notifySupportPersonalized(support)
    }

    override fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter =
        CSJBannerRequestAdapterImpl(activity = activity)

    override fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter =
        CSJFeedRequestAdapterImpl(activity = activity)

    override fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter {
        return CSJAdvAdRequestAdapter(activity)
    }

    override fun createRewardAdRequester(activity: Activity): IRewardAdRequestAdapter =
        CSJRewardRequestAdapterImpl(activity = activity)

    companion object {
        // Class name probed by reflection to tell whether the SDK is on the classpath.
        const val CSJ_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdSdk"
        // Last non-blank appId handed to the initializer, reused when a later caller passes a
        // blank one.
        internal var appId: String? = null
        internal var hasInited = AtomicBoolean(false)
        // Becomes true after the first updateAdConfig call. Before init, lastSupportValue holds
        // the most recently requested value; after init it holds the last reported one.
        internal var hasUpdateSupport = AtomicBoolean(false)
        internal var lastSupportValue = AtomicBoolean(true)

        fun hasCSJSDK() = try {
            // Any Throwable from the lookup, not only ClassNotFoundException, yields false.
            Class.forName(CSJ_CLASS_NAME) != null
        } catch (e: Throwable) {
            false
        }

        internal fun init(context: Context, appId: String, callback: IInitCallback) {
            if (hasInited.get()) {
                // When already initialized, the callback runs synchronously on the caller's thread
                // and skips the UI-thread hop.
                callback.onSuccess()
                return
            }
            // The checks and SDK setup below run on the UI thread. Every failure, including
            // exceptions thrown here, is reported with code -1001.
            AdsBaseUtil.runOnUiThread {
                try {
                    if (!hasCSJSDK()) {
                        callback.onError(-1001, "穿山甲初始化失败：请检查是否集成穿山甲广告")
                        return@runOnUiThread
                    }
                    // Example: an empty appId with a stored "123" uses "123"; if both are blank,
                    // init fails without calling the initializer.
                    val appIdFinal = if (appId.isNotBlank()) appId else this.appId
                    if (appIdFinal.isNullOrBlank()) {
                        callback.onError(-1001, "穿山甲初始化失败：appId为空")
                        return@runOnUiThread
                    }
                    this.appId = appIdFinal
                    CSJInitializer.init(context, appIdFinal, object : IInitCallback {
                        override fun onSuccess() {
                            hasInited.compareAndSet(false, true)
                            // Replays the personalization choice that notifySupportPersonalized
                            // stored while the SDK was not yet initialized.
                            notifySupportPersonalized(lastSupportValue.get())
                            callback.onSuccess()
                        }

                        override fun onError(code: Int, msg: String) {
                            logd("穿山甲初始化失败！$code : $msg")
                            callback.onError(-1001, "穿山甲初始化失败：$code $msg")
                        }
                    })
                } catch (e: Throwable) {
                    logd("穿山甲初始化失败！$e")
                    callback.onError(-1001, "穿山甲初始化失败：$e")
                }
            }
        }

        internal fun notifySupportPersonalized(support: Boolean) {
            if (!hasInited.get()) {
                lastSupportValue.set(support)
                logd("穿山甲 还没有初始化!")
                return
            }
            // Skips the report when nothing has been reported and support is true, or when the
            // value equals the last reported one. Example: a first call with false reports "0", a
            // later true reports "1", and a repeated true is skipped. A first call with true is
            // skipped and leaves hasUpdateSupport false.
            if ((!hasUpdateSupport.get() && support) || (hasUpdateSupport.get() && lastSupportValue.get() == support)) {
                logd("穿山甲 个性化配置无需上报")
                return
            }
            logd("穿山甲 updateAdConfig!")
            TTAdSdk.updateAdConfig(TTAdConfig.Builder().data(getCSJConfigData(support)).build())
            hasUpdateSupport.compareAndSet(false, true)
            lastSupportValue.set(support)
        }

        // Builds a one-element JSON array whose object has name personal_ads_type and value "1" or
        // "0".
        private fun getCSJConfigData(personalTypeValue: Boolean): String {
            return try {
                JSONArray().apply {
                    JSONObject().apply {
                        put("name", "personal_ads_type")
                        put("value", if (personalTypeValue) "1" else "0")
                        // Inside JSONObject.apply, the single-argument put resolves to the
                        // enclosing JSONArray, which appends this object.
                        put(this)
                    }
                }.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
