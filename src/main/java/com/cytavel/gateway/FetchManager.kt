/*
 * Hands out Retrofit instances per business line or base URL. Each is created on first use through
 * Fetch.createRetrofit and cached in Fetch.retrofitMap under that key. Base URLs come from the
 * current environment via EnvironmentManger, falling back to defaultUrlOf. Each instance gets a
 * NetworkingProvider whose url() supplies its address and whose onTestFailed may report to the
 * environment manager. The singleton's init pre-registers the auth instance, updateConfig and
 * replaceConfig overwrite cache entries, and the interceptor and listener calls pass straight
 * through to Fetch.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.apiPath
import com.cytavel.gateway.enviroment.defaultUrlOf
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.NetworkingProvider
import kotlin.jvm.JvmStatic
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * 业务线网络管理器
 */
class FetchManager private constructor() {

    /**
     * The holder object is initialized on first access, so FetchManager is built once, lazily, and
     * getInstance and getManager return that same instance.
     */
    private object InstanceHolder {
        val manager = FetchManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): FetchManager = InstanceHolder.manager

        @JvmStatic
        fun getManager(): FetchManager = InstanceHolder.manager
    }

    init {
        // Runs once when the singleton is built, so the AUTH entry is already cached and
        // getRetrofit for AUTH returns it instead of creating one.
        initAuthRetrofit()
    }

    /**
     * url生成策略：baseUrl + apiPath + /api
     * 根据当前环境选择baseUrl
     */
    fun buildBaseUrl(bizType: String): String {
        // Only the host changes with the environment, and the path is apiPath(bizType) plus /api.
        // Any name not listed gets the production host, the same as "pro". For example, "fat" with
        // an apiPath of p gives the fat- host followed by /p/api.
        return when (EnvironmentManger.instance.environment) {
            "dev" -> {
                "https://dev-a.mobility.example/${apiPath(bizType)}/api"
            }
            "fat" -> {
                "https://fat-a.mobility.example/${apiPath(bizType)}/api"
            }
            "uat" -> {
                "https://uat-a.mobility.example/${apiPath(bizType)}/api"
            }
            "pre" -> {
                "https://pre-a.mobility.example/${apiPath(bizType)}/api"
            }
            "vuat" -> {
                "https://vuat-a.mobility.example/${apiPath(bizType)}/api"
            }
            "pro" -> {
                "https://a.mobility.example/${apiPath(bizType)}/api"
            }
            else -> {
                "https://a.mobility.example/${apiPath(bizType)}/api"
            }
        }
    }

    private fun createRetrofit(bizType: String, readTimeout: Long, writeTimeout: Long): Retrofit {
        val retrofit = Fetch.createRetrofit(object : NetworkingProvider() {
            override fun url(): String {
                return buildBaseUrl(bizType)
            }

            override fun onTestFailed() {
                //提供给环境管理器做故障上报处理
            }
        }, readTimeout, writeTimeout)
        return retrofit
    }

    /**
     * @param bizType 项目标识符
     * @param readTimeout 接口读取超时时间
     * @param writeTimeout 接口写入超时时间
     */
    @JvmOverloads
    fun getRetrofit(bizType: String, readTimeout: Long = 10, writeTimeout: Long = 10): Retrofit {
        // The cache key is bizType alone and the lookup ignores timeouts, so the first call's
        // readTimeout and writeTimeout stay in effect for later calls with that key.
        var retrofit = Fetch.retrofitMap[bizType]
        if (null == retrofit) {
            // Lines with an empty apiPath use the whole URL from the environment manager or
            // defaultUrlOf rather than the built /api form.
            retrofit = if (apiPath(bizType).isEmpty()) {
                //该业务线没有apiPath在对应环境使用默认的url
                Fetch.createRetrofit(object : NetworkingProvider() {
                    override fun url(): String {
                        //保证业务方设置的url和默认url不冲突,业务方设置的url优先
                        return EnvironmentManger.instance.bizEnvironment(bizType).url ?: defaultUrlOf(bizType)
                    }

                    override fun onTestFailed() {
                        //提供给环境管理器做故障上报处理
                        EnvironmentManger.instance.bizEnvironment(bizType).reportFailure()
                    }
                }, readTimeout, writeTimeout)
            } else {
                createRetrofit(bizType, readTimeout, writeTimeout)
            }
            Fetch.retrofitMap.put(bizType, retrofit)
        }
        return retrofit
    }

    //获取需要根据BaseUrl来区分的Retrofit，和配置读取写超时
    @JvmOverloads
    fun getBaseRetrofit(baseUrl: String, readTimeout: Long = 10, writeTimeout: Long = 10): Retrofit {
        // Shares Fetch.retrofitMap with getRetrofit, so a baseUrl equal to a bizType key returns
        // that line's cached instance.
        var retrofit = Fetch.retrofitMap[baseUrl]
        if (null == retrofit) {
            retrofit = Fetch.createRetrofit(object : NetworkingProvider() {
                override fun url(): String {
                    return resolveUrl(baseUrl)
                }

                override fun onTestFailed() {
                    //提供给环境管理器做故障上报处理
                }
            }, readTimeout, writeTimeout)
            Fetch.retrofitMap.put(baseUrl, retrofit)
        }
        return retrofit
    }

    private fun initAuthRetrofit() {
        Fetch.createRetrofit(object : NetworkingProvider() {
            override fun url(): String {
                // Reads authUrl from the PLATFORM environment but falls back to the AUTH default
                // URL, and it passes no timeouts.
                return EnvironmentManger.instance.bizEnvironment(BizTypeEnum.PLATFORM.bizType).authUrl ?: defaultUrlOf(BizTypeEnum.AUTH.bizType)
            }

            override fun onTestFailed() {
                //提供给环境管理器做故障上报处理
            }
        }).also {
            Fetch.retrofitMap[BizTypeEnum.AUTH.bizType] = it
        }
    }

    fun <T> createService(bizType: String, serviceClass: Class<T>): T {
        return getRetrofit(bizType).create(serviceClass)
    }

    fun <T> createBaseService(bizType: String, serviceClass: Class<T>): T {
        // The bizType is used as a base URL key and resolved through resolveUrl, with the default
        // timeouts.
        return getBaseRetrofit(bizType).create(serviceClass)
    }

    fun addInterceptor(interceptor: Interceptor, bizType: String, isFirst: Boolean = false) {
        // The interceptor key joins bizType, Fetch.separator and the resolved URL, so it is tied
        // to that pairing of line and address.
        val baseUrl = resolveUrl(bizType)
        Fetch.addUrlInterceptor(interceptor, bizType + Fetch.separator + baseUrl, isFirst)
    }

    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        Fetch.addBizInterceptor(interceptor, bizType)
    }

    fun addEventListener(eventListener: EventListener) {
        Fetch.addEventListener(eventListener)
    }

    fun removeEventListener (eventListener: EventListener) {
        Fetch.removeEventListener(eventListener)
    }

    fun clearEventListener(eventListener: EventListener) {
        Fetch.setEventListener(eventListener)
    }

    fun addCallListener(callListener: HttpCallListener) {
        Fetch.setCallListener(callListener)
    }

    /**
     * Builds a new instance with newConfig and overwrites the key without a lookup, so later
     * getRetrofit or getBaseRetrofit calls get it. Services created earlier keep the old instance.
     */
    fun updateConfig(key: String, newConfig: Config, readTimeout: Long = 10, writeTimeout: Long = 10) {
        val retrofit = Fetch.createRetrofit(object : NetworkingProvider() {
            override fun url(): String {
                return resolveUrl(key)
            }

            override fun onTestFailed() {
                //提供给环境管理器做故障上报处理
                EnvironmentManger.instance.bizEnvironment(key).reportFailure()
            }
        }, readTimeout, writeTimeout, newConfig)
        Fetch.retrofitMap[key] = retrofit
    }

    fun replaceConfig(key: String, newConfig: Config, readTimeout: Long = 10, writeTimeout: Long = 10) {
        val retrofit = Fetch.createRetrofit(object : NetworkingProvider() {
            override fun url(): String {
                return resolveUrl(key)
            }

            override fun onTestFailed() {
                //提供给环境管理器做故障上报处理
                EnvironmentManger.instance.bizEnvironment(key).reportFailure()
            }
        }, readTimeout, writeTimeout, newConfig)
        Fetch.retrofitMap[key] = retrofit
    }

    private fun resolveUrl(url: String): String {
        //是否包含http  否去帅选环境管理器
        var baseUrl = if (!url.contains("http")) {
            EnvironmentManger.instance.bizEnvironment(url).url
        } else {
            null
        }
        if (null == baseUrl) {
            baseUrl = if (defaultUrlOf(url) == "") {
                url
            } else {
                defaultUrlOf(url)
            }
        }
        return baseUrl
    }

    fun setDebugMode(debug: Boolean) {
        Fetch.setLogEnabled(debug)
    }

}
