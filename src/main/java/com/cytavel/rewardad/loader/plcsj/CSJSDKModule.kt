/*
 * Starts TTAdSdk for the process and keeps a shared flag showing whether that start succeeded. The
 * flag lives in the companion object, so every module instance and every CSJRewardVideoAdapter
 * sees the same state. doInit builds the SDK config from SDKConfig and the app name, and the SDK's
 * init callback updates the flag and then passes the result to the caller's callback.
 */
package com.cytavel.rewardad.loader.plcsj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.rewardad.configs.SDKConfig
import com.cytavel.rewardad.configs.module.BaseSDKModule
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.rewardad.ext.runSafely
import com.cytavel.rewardad.utils.DeviceUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 穿山甲 SDK 模块实现
 */
internal class CSJSDKModule : BaseSDKModule() {
    /**
     * 模块类型
     */
    override fun getSdkType(): SDKType {
        return SDKType.TYPE_CSJ
    }

    companion object {
        /**
         * Set to true only in the success callback and reset to false on failure, so a failed init
         * can be retried with another doInit call.
         */
        private val initialized = AtomicBoolean(false)

        /**
         * 是否初始化完成
         */
        fun isInitialized(): Boolean {
            return initialized.get()
        }

        /**
         * 初始化穿山甲 SDK
         *
         * @param application 应用上下文
         * @param callback    初始化结果回调
         */
        fun doInit(application: Context, callback: IModuleInitCallback?) {
            // Returns without calling the callback when already initialized, so callers must check
            // isInitialized first, as CSJRewardVideoAdapter.loadAd does, or they will never
            // receive a result.
            if (initialized.get()) {
                return
            }

            SDKConfig.runOnMain {
                runSafely {
                    // 穿山甲 SDK 配置项
                    val builder =
                        TTAdConfig.Builder()
                            .appId(SDKConfig.csjAppId)
                            // 使用 TextureView
                            .useTextureView(true)
                            .titleBarTheme(1)
                            .appName(DeviceUtils.getAppName(application))
                            .allowShowNotify(true)
                            // 是否调试模式
                            .debug(SDKConfig.isDebugMode)
                            .directDownloadNetworkType(4)
                            // 不支持多进程
                            .supportMultiProcess(false)
                            // 穿山甲 SDK 初始化是否异步执行
                            .asyncInit(true)
                            .build()
                    // 初始化调用
                    TTAdSdk.init(application, builder, object : TTAdSdk.InitCallback {
                        override fun success() {
                            logInfo("穿山甲初始化成功")
                            // The flag is set before the callback runs, so a caller that requests
                            // an ad from onSuccess already sees isInitialized return true.
                            initialized.set(true)
                            callback?.onSuccess()
                        }

                        override fun fail(code: Int, msg: String?) {
                            initialized.set(false)
                            logInfo("穿山甲初始化失败！$code : $msg")
                            // A null SDK message is replaced with fixed fallback text, so callers
                            // always receive a non-null message.
                            callback?.onFail(code, "${msg ?: "穿山甲SDK初始化失败"}", )
                        }
                    })
                }
            }
        }
    }
}
