/*
 * Singleton entry point that callers use instead of FetchProxy. init stores the context and config
 * and forwards them to FetchProxy. Every other method delegates to FetchProxy: building Retrofit
 * instances, registering interceptors per business type or URL, toggling logging, and managing
 * event and call listeners. init must run first, because context and config are lateinit.
 */
package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * 可供外部访问Http结构体的操作类
 * init()：网络库初始化入口
 */
object Fetch {
    /**
     * Reading either property before init throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var config: Config
    val separator = "==="


    /**
     * 初始化网络库
     */
    fun init(context: Context, config: Config) {
        this.context = context
        this.config = config
        FetchProxy.init(context, config)

    }

    /**
     * 创建Retrofit实例
     */
    @JvmStatic
    @JvmOverloads
    fun createRetrofit(provider: NetworkingProvider, connectTimeout: Long = 10, readTimeout: Long = 10): Retrofit {
        // @JvmOverloads gives Java callers variants that fall back to the default of 10 for each
        // timeout.
        return FetchProxy.getRetrofit(provider, connectTimeout, readTimeout)
    }

    /**
     * 创建Retrofit实例
     */
    @JvmStatic
    fun createRetrofit(provider: NetworkingProvider, connectTimeoutMillis: Long = 10, readTimeout: Long = 10, config: Config? = null): Retrofit {
        // This overload has no @JvmOverloads, so Java callers must pass all four arguments; a null
        // config is forwarded unchanged.
        return FetchProxy.getRetrofit(provider, connectTimeoutMillis, readTimeout, config)
    }

    /**
     * 添加拦截器
     *
     * @param isNetInter 默认为拦截器，可为网络拦截器
     * @param bizTypeAndUrl 格式为：biztype===targetUrl
     */
    @JvmStatic
    fun addUrlInterceptor(interceptor: Interceptor, bizTypeAndUrl: String, isNetInter: Boolean = false) {
        // Input without the separator is ignored silently. For "order===api/list", the business
        // type is "order" and the URL is "api/list"; any pieces after the second are dropped.
        if (bizTypeAndUrl.contains(separator)) {
            val splits: Array<String>? = bizTypeAndUrl.split(Fetch.separator)?.toTypedArray()
            FetchProxy.addInterceptor(interceptor, splits!![0], splits[1], isNetInter)
        }
    }

    /**
     * 添加BiztypeProvider拦截器
     */
    @JvmStatic
    fun addBizInterceptor(interceptor: Interceptor, bizType: String) {
        FetchProxy.addBizInterceptor(interceptor, bizType)
    }


    /**
     * 改变日志打印状态级别
     */
    @JvmStatic
    fun setLogEnabled(isLogEnabled: Boolean) {
        FetchProxy.setDebugMode(isLogEnabled)
    }


    /**
     * 全局缓存字段
     */
    @JvmStatic
    val retrofitMap: HashMap<String, Retrofit>
        get() = FetchProxy.retrofitCache

    /**
     * 添加
     * HttpEventListener 对象
     */
    @JvmStatic
    fun addEventListener(eventListener: EventListener) {
        FetchProxy.addEventListener(eventListener)
    }

    /**
     * 移除
     * HttpEventListener 对象
     */
    @JvmStatic
    fun removeEventListener(eventListener: EventListener) {
        FetchProxy.removeEventListener(eventListener)
    }

    /**
     * 请求信息回调
     */
    @JvmStatic
    fun setEventListener(eventListener: EventListener) {
        FetchProxy.clearEventListener(eventListener)
    }

    /**
     * 添加请求信息回调
     */
    @JvmStatic
    fun setCallListener(callListener: HttpCallListener) {
        // Despite the setter name, this hands the listener to FetchProxy.addCallListener.
        FetchProxy.addCallListener(callListener)
    }


}
