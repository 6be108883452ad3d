/*
 * Loads one value of type T through a subclass's fetchInfo and reuses it for cacheTimeout
 * milliseconds, measured with SystemClock.elapsedRealtime. The overloaded load calls all funnel
 * into the four-argument load, which defaults useCache to true. A cache hit goes straight to the
 * success listener before load returns; otherwise a coroutine fetches, and on success stores the
 * data and time before notifying. Cache state lives in instance fields, so each subclass object
 * keeps its own.
 */
package com.cytavel.platform.accountinfo

import android.content.Context
import android.os.SystemClock

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter

import kotlinx.coroutines.launch

/**
 * 带缓存的用户信息加载基类
 */
abstract class BaseCacheUserInfo<T> {

    // 上一次加载时间
    private var lastLoadTime: Long = 0
    // 缓存数据
    private var cachedData: T? = null

    /**
     * 子类定义超时时间
     */
    abstract val cacheTimeout: Int

    /**
     * 定义用户信息获取方法
     */
    abstract suspend fun fetchInfo(context: Context): HiResponse<T>


    /**
     * These overloads only fill in defaults and delegate to the four-argument load.
     */
    fun load(context: Context, successListener: OnLoadSuccessListener<T?>?) {
        load(context, true, successListener, null)
    }

    fun load(context: Context, failListener: OnLoadFailListener?) {
        load(context, true, null, failListener)
    }

    fun load(
        context: Context,
        successListener: OnLoadSuccessListener<T?>?,
        failListener: OnLoadFailListener?
    ) {
        load(context, true, successListener, failListener)
    }

    fun load(
        context: Context,
        useCache: Boolean,
        successListener: OnLoadSuccessListener<T?>?
    ) {
        load(context, useCache, successListener, null)
    }

    fun load(context: Context, useCache: Boolean, failListener: OnLoadFailListener?) {
        load(context, useCache, null, failListener)
    }

    /**
     * @param context          上下文
     * @param useCache         是否使用缓存
     * @param successListener 查询成功监听
     * @param errorListener    查询失败监听
     */
    fun load(
        context: Context,
        useCache: Boolean = true,
        successListener: OnLoadSuccessListener<T?>? = null,
        errorListener: OnLoadFailListener? = null
    ) {
        val currentTime = SystemClock.elapsedRealtime()
        Logger.warnWithTag("fwc", "diff time is " + (currentTime - lastLoadTime))
        // A hit needs useCache, non-null cached data and an age below cacheTimeout; e.g. with a
        // 3000 timeout, a load 2500 ms after the last success is served from cache, while one at
        // 3000 refetches. Null data from a successful fetch never counts as cached.
        if (useCache && cachedData != null && currentTime - lastLoadTime < cacheTimeout) {
            Logger.warnWithTag(
                "fwc",
                "user cache,cacheTime is " + cacheTimeout + " diff time is " + (currentTime - lastLoadTime)
            )
            successListener?.onLoadSuccess(cachedData!!)
            return
        }
        // Listener calls from here on happen inside the coroutine launched on a new
        // CoroutineSupport scope.
        CoroutineSupport().launch {
            val result: HiResponse<T> = fetchInfo(context)
            // Each flag is checked on its own: API failures and exceptions both reach
            // errorListener with the response code and msg, while the token-error branch itself
            // notifies no listener.
            if (result.isSuccess) {
                // Time and data change only on success, so a failed fetch leaves any older cache
                // in place.
                lastLoadTime = SystemClock.elapsedRealtime()
                cachedData = result.data
                successListener?.onLoadSuccess(result.data)
            }
            if (result.isApiFailed) {
                errorListener?.onFail(result.code, result.msg)
            }
            if (result.isTokenError) {
                startLogout(context)
            }
            if (result.isException) {
                errorListener?.onFail(result.code, result.msg)
            }
        }
    }

    /**
     * Logs out through the account service found by HelloRouter; if none is registered, nothing
     * happens.
     */
    private fun startLogout(context: Context) {
        val service = HelloRouter.getService(IAccountService::class.java)
        if (service != null) {
            service.startLogout(context)
        }
    }
}
