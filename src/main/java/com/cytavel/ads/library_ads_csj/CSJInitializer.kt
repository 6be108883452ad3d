/*
 * Initialises the Pangolin SDK for an app id, letting only the first caller start the work while
 * later callers for the same id queue their callback. The work goes through the dynamic plugin
 * loader when the router provides one, otherwise straight to SDK init. Success or any failure
 * drains and clears that id's queue, so every queued callback fires once and a later init call
 * starts over.
 */
package com.cytavel.ads.library_ads_csj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.library_ads_base.constants.Constants
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.dynamic.listener.IDynamicLoadListener
import com.cytavel.dynamic.service.ICytaVelDynamic
import com.cytavel.router.HelloRouter

object CSJInitializer {

    /**
     * Pending callbacks per app id; a non-empty list means an init for that id is still running.
     * All access is synchronized on this map.
     */
    private val initCallbacks = HashMap<String, ArrayList<IInitCallback>>()

    fun init(context: Context, appId: String, callback: IInitCallback) {
        synchronized(initCallbacks) {
            var arr = initCallbacks[appId]
            // Joining a running init: two calls with the same id give one SDK start and two
            // onSuccess calls.
            if (!arr.isNullOrEmpty()) {
                arr.add(callback)
                return
            }
            arr = arrayListOf(callback)
            initCallbacks[appId] = arr
        }
        // Runs outside the lock so other threads can queue while the plugin loads; a synchronous
        // throw is reported like any other failure.
        try {
            doLoadDynamicPlugin(context, appId)
        } catch (e: Throwable) {
            doCallError(appId, Constants.CODE_INIT_ERROR, e.message)
        }
    }

    private fun doCallSuccess(appId: String) {
        synchronized(initCallbacks) {
            // Removing before invoking ensures each callback fires once and the next init for this
            // id starts fresh.
            initCallbacks.remove(appId)?.let {
                it.forEach { callback ->
                    logd("穿山甲初始化成功!", "DynamicLoad")
                    callback.onSuccess()
                }
            }
        }
    }

    private fun doCallError(appId: String, code: Int, msg: String?) {
        synchronized(initCallbacks) {
            initCallbacks.remove(appId)?.let {
                it.forEach { callback ->
                    logd("穿山甲初始化失败! $code $msg", "DynamicLoad")
                    // Callers always get CODE_INIT_ERROR; the platform's own code and message
                    // survive only in the text.
                    callback.onError(Constants.CODE_INIT_ERROR, "穿山甲初始化失败：$code ${msg?:""}")
                }
            }
        }
    }

    private fun doInitSDK(context: Context, appId: String) {
        logd("初始化穿山甲SDK...", "DynamicLoad")
        val config: TTAdConfig = TTAdConfig.Builder()
            .appId(appId)
            .useTextureView(true)
            .appName(AdsBaseUtil.getAppName(context))
            .titleBarTheme(1)
            .allowShowNotify(true)
            .debug(AdsBaseUtil.hasDebug())
            .directDownloadNetworkType(4)
            .supportMultiProcess(false)
            .build()
        // init applies the config; start then begins startup and reports the result to the
        // callback below.
        TTAdSdk.init(context.applicationContext, config)
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                doCallSuccess(appId)
            }

            override fun fail(code: Int, msg: String?) {
                doCallError(appId, code, msg)
            }

        })
    }

    /**
     * Any router failure is treated as no dynamic service, which leads to direct init.
     */
    private fun loadDynamicService() = try {
        HelloRouter.getService(ICytaVelDynamic::class.java)
    } catch (ignored: Throwable) {
        null
    }

    private fun doLoadDynamicPlugin(context: Context, appId: String) {
        logd("穿山甲开始检查插件 ads_csj_plugin !", "DynamicLoad")
        val dynamicModule = loadDynamicService()
        if (dynamicModule != null) {
            dynamicModule.load(
                "ads_csj_plugin",
                object : IDynamicLoadListener {
                    override fun onLoadResult(success: Boolean): Boolean {
                        logd("穿山甲检查插件 ads_csj_plugin 结果 $success !","DynamicLoad")
                        if (success) {
                            doInitSDK(context, appId)
                        } else {
                            doCallError(appId, Constants.CODE_INIT_ERROR, "插件校验失败")
                        }
                        return false
                    }
                }
            )
        } else {
            // Without a dynamic service the plugin check is skipped and the SDK is initialised at
            // once.
            logd("ICytaVelDynamic 不存在！跳过动态化!", "DynamicLoad")
            doInitSDK(context, appId)
        }
    }
}
