/*
 * Merges concurrent initializations of the Tencent ad SDK by app id. The first init call for an id
 * registers its callback and starts the work; calls made while that id's list is non-empty only
 * join the list and return. The work looks up an optional dynamic-loading service. If the service
 * is present, the SDK is initialized only after the plugin reports installed; otherwise it is
 * initialized directly. Success or failure removes the whole list for that id and notifies every
 * waiting callback, so a later call starts a fresh round.
 */
package com.cytavel.ads.library_ads_gdt

import android.content.Context

import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.dynamic.listener.IDynamicLoadListener
import com.cytavel.dynamic.service.ICytaVelDynamic
import com.cytavel.router.HelloRouter
import com.qq.e.comm.managers.GDTAdSdk

/**
 * 优量汇初始化器
 *
 */
internal object GDTInitializer {

    /**
     * Pending callbacks keyed by app id; an entry exists only while an init for that id is in
     * flight. Access is guarded by synchronizing on the map itself.
     */
    private val initCallbacks = HashMap<String, ArrayList<IInitCallback>>()

    fun init(context: Context, appId: String, callback: IInitCallback) {
        synchronized(initCallbacks) {
            // Example: calls A then B for the same id before completion give the list [A, B]; only
            // A's call starts loading, and both are notified when it ends.
            if (initCallbacks[appId].isNullOrEmpty()) {
                initCallbacks[appId] = arrayListOf(callback)
            } else {
                initCallbacks[appId]!!.add(callback)
                return
            }
        }
        // Runs outside the lock, so other threads can still join the pending list while loading
        // goes on. A throw while starting is reported to all waiters.
        try {
            doLoadDynamicPlugin(context, appId)
        } catch (e: Throwable) {
            doCallError(appId, -1001, e.message)
        }
    }

    private fun doCallSuccess(appId: String) {
        synchronized(initCallbacks) {
            // Removing the list before notifying means each callback is invoked at most once per
            // round; the callbacks run while the lock is still held.
            val callbacks = initCallbacks.remove(appId)
            callbacks?.forEach {
                logd("优量汇初始化成功!", "DynamicLoad")
                it.onSuccess()
            }
        }
    }


    internal fun doCallError(appId: String, code: Int, msg: String?) {
        synchronized(initCallbacks) {
            val callbacks = initCallbacks.remove(appId)
            callbacks?.forEach {
                logd("优量汇初始化失败 $code $msg!", "DynamicLoad")
                it.onError(-1001, "穿山甲初始化失败：$code ${msg ?: ""}")
            }
        }
    }

    internal fun doInitSDK(context: Context, appId: String) {
        logd("初始化优量汇SDK...", "DynamicLoad")
        GDTAdSdk.init(context.applicationContext, appId)
        doCallSuccess(appId) // 不管成功失败，都会回调成功
    }

    private fun loadDynamicService(): ICytaVelDynamic? {
        return try {
            // Any failure to resolve the service is treated the same as the service being absent,
            // which leads to direct SDK init.
            HelloRouter.getService(ICytaVelDynamic::class.java)
        } catch (ignore: Throwable) {
            null
        }
    }

    private fun doLoadDynamicPlugin(context: Context, appId: String) {
        logd("优量汇开始检查插件 ads_gdt_plugin !", "DynamicLoad")

        val dynamicService = loadDynamicService()
        if (dynamicService != null) {
            dynamicService.load("ads_gdt_plugin", object : IDynamicLoadListener {
                override fun onLoadResult(installedPlugin: Boolean): Boolean {
                    logd("优量汇检查插件 ads_gdt_plugin 结果 $installedPlugin !", "DynamicLoad")
                    if (installedPlugin) {
                        doInitSDK(context, appId)
                    } else {
                        doCallError(appId, -1001, "插件校验失败")
                    }
                    return false
                }
            })
        } else {
            logd("ICytaVelDynamic 不存在！跳过动态化!", "DynamicLoad")
            doInitSDK(context, appId)
        }
    }
}
