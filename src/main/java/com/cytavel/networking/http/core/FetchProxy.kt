/*
 * Builds OkHttp clients and Retrofit instances from one global Config that init stores. init must
 * run before any other member, because the client, config, context and crypto fields are lateinit
 * and the disk cache reads context. getRetrofit copies the global okHttpClient with new timeouts,
 * or builds a client from an external Config through buildConfigClient, and wraps it with
 * coroutine and RxJava2 call adapters and a SignConverter. buildClient and buildConfigClient add
 * the same shared event listener proxy and lazy disk cache to each client. retrofitCache keeps
 * Retrofit instances by key, and the interceptor helpers replace an entry with a copy whose client
 * has the changed interceptor list.
 */
package com.cytavel.networking.http.core

import android.content.Context
import android.util.Log
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.aware.ApiModelFieldAutoWire
import com.cytavel.networking.http.core.cache.CytaVelCacheInterceptor
import com.cytavel.networking.utils.VersionUtils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 网络请求的代理类
 */
object FetchProxy {
    /**
     * Global client built in init; timeoutClient makes per-call copies of it, and OkHttp's
     * newBuilder makes those copies share its connection pool and dispatcher.
     */
    lateinit var okHttpClient: OkHttpClient
    lateinit var requestCrypto: RequestCrypto
    /**
     * init sets this to the inverse of config.isDebug, and buildClient passes it on to
     * CytavelInterceptor.
     */
    var loggingEnabled = false
    lateinit var config: Config
    lateinit var context: Context
    /**
     * Within this object only attachInterceptor and removeInterceptor write entries; getRetrofit
     * does not store the instances it builds.
     */
    val retrofitCache: HashMap<String, Retrofit> = HashMap()
    /**
     * This one instance becomes the event listener of every client built here, so listeners are
     * added or removed on it instead of rebuilding clients.
     */
    private val eventListenerProxy = InnerEventListenerProxy()
    private val netCache: Cache by lazy {
        // 10L * 1024 * 1024 is 10,485,760 bytes under cacheDir/net_cache; since the value is lazy,
        // its first access must come after init has set context.
        Cache(File(context.cacheDir, "net_cache"), 10L * 1024 * 1024)
    }
    /**
     * Entries can be null because init adds config.callListener as it is, and each init call
     * appends it again; iterators work on a snapshot, so adding a listener during iteration does
     * not disturb them.
     */
    val callListeners = CopyOnWriteArrayList<HttpCallListener?>()

    fun init(context: Context, config: Config) {
        this.config = config
        this.context = context.applicationContext
        // buildClient passes this single instance to the cache and crypto interceptors.
        requestCrypto = RequestCrypto(context.assets, config.isDebug)
        callListeners.add(config.callListener)
        loggingEnabled = config.isDebug.not()
        // buildClient reads config, context and requestCrypto, so all three must be assigned above
        // before this call.
        okHttpClient = buildClient(
            loggingEnabled,
            config.okHttpClient,
            config.isCryptoEnabled,
            config.isFallbackEnabled,
            connectTimeout = 10,
            readTimeout = 10
        )

        // 初始化快速自动赋值框架
        ApiModelFieldAutoWire.init(context.applicationContext)
    }

    /**
     * Read again on every access, and throws if init has not set context.
     */
    val versionName: String
        get() = VersionUtils.getSplitBarVersionName(context)

    /**
     * 添加网络事件监听
     */
    fun addEventListener(eventListener: EventListener) {
        eventListenerProxy.addListener(eventListener)
    }

    /**
     * 删除网络事件监听
     */
    fun removeEventListener(eventListener: EventListener) {
        eventListenerProxy.removeListener(eventListener)
    }

    /**
     * 清空网络事件监听
     */
    fun clearEventListener(eventListener: EventListener) {
        eventListenerProxy.clearListener(eventListener)
    }

    fun addCallListener(callListener: HttpCallListener) {
        callListeners.add(callListener)
    }

    /**
     * 使用打包Config配置创建Retrofit实例
     * @param provider 类型
     * @param connectTimeout 连接超时（s）
     * @param readTimeout 读取超时时间(s)
     * @return Retrofit
     */
    @JvmOverloads
    fun getRetrofit(
        provider: NetworkingProvider?,
        connectTimeout: Long = 10,
        readTimeout: Long = 10
    ): Retrofit {
        // With no provider, a default one is used whose url() returns config.appId.
        val mProvider: NetworkingProvider = supportBaseUrl(provider)
        val mOkHttpClient = timeoutClient(connectTimeout, readTimeout)

        val mCryptoConfig = mProvider.customCryptoConfig()

        // If the provider's crypto setting matches the global one, the timeout copy is reused;
        // only a different setting rebuilds a client from config.okHttpClient. Example: global
        // isCryptoEnabled true and provider false give buildClient with addCryptoInterceptor
        // false.
        val mOkClient = if (mCryptoConfig == null ||
            mCryptoConfig.isCryptoEnabled == config.isCryptoEnabled
        ) {
            mOkHttpClient
        } else {
            buildClient(
                loggingEnabled,
                config.okHttpClient,
                mCryptoConfig.isCryptoEnabled,
                config.isFallbackEnabled,
                connectTimeout = connectTimeout,
                readTimeout = readTimeout
            )
        }

        // The base URL is the same fixed string for every provider on this path; the provider goes
        // to SignConverter and is not used as the base URL here.
        return Retrofit.Builder()
            .baseUrl("http://base/")
            .client(mOkClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                SignConverter.create(
                    mProvider,
                    config.authInfoProvider,
                    config
                )
            )
            .build()
    }

    /**
     * 创建Retrofit实例
     * @param provider 类型
     * @param connectTimeout 连接超时（s）
     * @param readTimeout 读取超时时间(s)
     * @param config Retrofit的配置项 为空则走未配置配置的创建方式
     * @return Retrofit
     */
    fun getRetrofit(
        provider: NetworkingProvider?,
        connectTimeout: Long = 10,
        readTimeout: Long = 10,
        config: Config? = null
    ): Retrofit {

        // 使用打包Config配置
        if (config == null) {
            // Same steps as the other getRetrofit; the global config is read through this.config
            // because the parameter named config shadows it.
            val mProvider: NetworkingProvider = supportBaseUrl(provider)
            val mOkHttpClient = timeoutClient(connectTimeout, readTimeout)

            val mCryptoConfig = mProvider.customCryptoConfig()

            val mOkClient = if (mCryptoConfig == null ||
                mCryptoConfig.isCryptoEnabled == this.config.isCryptoEnabled
            ) {
                mOkHttpClient
            } else {
                buildClient(
                    loggingEnabled,
                    this.config.okHttpClient,
                    mCryptoConfig.isCryptoEnabled,
                    this.config.isFallbackEnabled,
                    connectTimeout = connectTimeout,
                    readTimeout = readTimeout
                )
            }

            return Retrofit.Builder()
                .baseUrl("http://base/")
                .client(mOkClient)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(
                    SignConverter.create(
                        mProvider,
                        this.config.authInfoProvider,
                        this.config
                    )
                )
                .build()
        } else {
            // 使用外部自定义Config

            // 如果NetworkingProvider为空，则使用一个默认的
            val providerTarget: NetworkingProvider = provider ?: object : NetworkingProvider() {
                override fun url(): String {
                    // Returns the appId of the passed config, not of the global one.
                    return config.appId
                }

                override fun onTestFailed() {}
            }

            // 有Config中的OkHttp实例则直接使用，否则按超时配置构建
            val mOkClient = config.okHttpClient
                ?: buildConfigClient(config, connectTimeout, readTimeout)

            // Here the base URL comes from providerTarget.url(). SignConverter still receives the
            // global config and its authInfoProvider. When the passed config has an okHttpClient,
            // that client is used unchanged, so connectTimeout and readTimeout have no effect.
            return Retrofit.Builder()
                .baseUrl(providerTarget.url())
                .client(mOkClient)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(
                    SignConverter.create(
                        providerTarget,
                        this.config.authInfoProvider,
                        this.config
                    )
                )
                .build()
        }

    }

    /**
     * 基于全局OkHttp实例设置超时时间
     */
    private fun timeoutClient(connectTimeout: Long, readTimeout: Long): OkHttpClient {
        return okHttpClient.newBuilder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .build()
    }

    /**
     * NetworkingProvider为空时使用全局Config的地址
     */
    private fun supportBaseUrl(provider: NetworkingProvider?): NetworkingProvider {
        // The default provider reads config.appId each time url() is called, so it follows later
        // changes to the global config.
        return provider ?: object : NetworkingProvider() {
            override fun url(): String {
                return config.appId
            }

            override fun onTestFailed() {}
        }
    }

    /**
     * 构建OkHttp实例
     */
    private fun buildClient(
        loggingEnabled: Boolean,
        client: OkHttpClient?,
        addCryptoInterceptor: Boolean,
        fallbackEnabled: Boolean,
        connectTimeout: Long,
        readTimeout: Long
    ): OkHttpClient {
        val builder = client?.newBuilder() ?: OkHttpClient.Builder()
        // OkHttp builder setters return the same builder, so builder and newBuilder are one object
        // and calls on either add to the same lists. Interceptors already on client stay ahead of
        // the ones added here.
        val newBuilder = builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
        newBuilder.eventListener(eventListenerProxy)
        // Application interceptors run in the order added: config.interceptors,
        // CytavelInterceptor, the cache interceptor, the crypto pair, then
        // config.netInterceptors. Network interceptors run after all of them.
        config.interceptors.forEach {
            newBuilder.addInterceptor(it)
        }
        // These are network interceptors; they are added before extraInterceptors, so they run
        // first among network interceptors.
        config.cryptoInterceptors.forEach {
            builder.addNetworkInterceptor(it)
        }
        newBuilder.addInterceptor(
            CytavelInterceptor(
                loggingEnabled
            )
        )
        if (fallbackEnabled) {
            // 复用同一缓存对象 (cacheDir/net_cache, 10M)
            val cache = netCache
            // Every client with fallback enabled uses the same lazy netCache, so all of them write
            // through one Cache object for that directory.
            newBuilder.cache(cache)
            newBuilder.addInterceptor(
                CytaVelCacheInterceptor(
                    cache,
                    requestCrypto
                )
            )
        }
        // 注入加解密拦截器
        if (config.isAddCryptoInterceptor) {
            // The global config.isAddCryptoInterceptor decides whether the pair is added; the
            // addCryptoInterceptor parameter only becomes the last argument of CryptoInterceptor.
            newBuilder.addInterceptor(PreCryptoInterceptor())
                .addInterceptor(
                    CryptoInterceptor(
                        context,
                        config.secretUrl,
                        requestCrypto,
                        addCryptoInterceptor
                    )
                )
        }

        config.netInterceptors.forEach {
            builder.addInterceptor(it)
        }

        config.extraInterceptors.forEach {
            builder.addNetworkInterceptor(it)
        }

        return newBuilder.build()
    }

    /**
     * 根据Config配置器构建OkHttp实例
     */
    private fun buildConfigClient(
        config: Config,
        connectTimeout: Long = 10,
        readTimeout: Long = 10
    ): OkHttpClient {
        // 打包配置 线程池/DNS/EventListener
        val builder = config.okHttpClient?.newBuilder() ?: OkHttpClient.Builder()
        // getRetrofit calls this only when config.okHttpClient is null, so from there the builder
        // always starts empty.
        builder.eventListener(eventListenerProxy)
        val dns = config.dns
        // A custom DNS is set only when retries are enabled and a resolver is given; otherwise the
        // builder keeps its default.
        if (config.isRetryEnabled && dns != null) {
            builder.dns(dns)
        }

        val executorService = config.executor
        if (executorService != null) {
            val dispatcher = Dispatcher(executorService)
            // The per-host limit grows with the core count: 8 processors give 32 concurrent
            // requests per host.
            dispatcher.maxRequestsPerHost = Runtime.getRuntime().availableProcessors() * 4
            builder.dispatcher(dispatcher)
        }

        // 注入外部拦截器
        config.interceptors.forEach {
            builder.addInterceptor(it)
        }
        // Unlike buildClient, this adds none of the passed config's cryptoInterceptors,
        // netInterceptors or extraInterceptors. It also creates new RequestCrypto objects from the
        // passed config instead of using requestCrypto.
        builder.addInterceptor(CytavelInterceptor(config.isDebug.not()))
        if (config.isFallbackEnabled) {
            // 复用同一缓存对象 (cacheDir/net_cache, 10M)
            val cache = netCache
            builder.cache(cache)
            builder.addInterceptor(
                CytaVelCacheInterceptor(
                    cache,
                    RequestCrypto(context.assets, config.isDebug)
                )
            )
        }
        // 是否开启调试模式
        if (this.config.isDebugMode != config.isDebugMode) {
            // If the passed config's isDebugMode differs, it is copied onto the global config,
            // which changes it for every later caller.
            setDebugMode(config.isDebugMode)
        }
        Log.i("dddddd,", "config.isAddCryptoInterceptor is " + config.isAddCryptoInterceptor)
        // 注入加解密拦截器
        if (config.isAddCryptoInterceptor) {
            Log.i("dddddd,", "config.secretUrl is " + config.secretUrl)
            builder.addInterceptor(PreCryptoInterceptor())
                .addInterceptor(
                    CryptoInterceptor(
                        context,
                        config.secretUrl,
                        RequestCrypto(context.assets, config.isDebug),
                        config.isCryptoEnabled
                    )
                )
        }
        // 注入超时时间
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        // Timeouts are set last, so they override any timeouts the builder already had.
        builder.readTimeout(readTimeout, TimeUnit.SECONDS)
        // 构建OkHttp实例
        return builder.build()
    }

    /**
     * Attaches to the Retrofit cached under key; url is used only when key has no entry yet, to
     * build one that is then stored under key.
     */
    @JvmStatic
    fun addInterceptor(
        interceptor: Interceptor,
        key: String,
        url: String,
        addAsFirst: Boolean = false
    ) {
        val baseRetrofit = retrofitCache[key] ?: getRetrofit(object : NetworkingProvider() {
            override fun url(): String {
                return url
            }

            override fun onTestFailed() {}
        })

        attachInterceptor(baseRetrofit, interceptor, key, addAsFirst)
    }

    @JvmStatic
    fun removeInterceptor(interceptor: Interceptor, key: String) {
        // Does nothing when key has no cached entry.
        val baseRetrofit = retrofitCache[key] ?: return

        val callFactory = baseRetrofit.callFactory()
        (callFactory as? OkHttpClient)?.let {
            val builder = it.newBuilder()
            // Removes the first application interceptor equal to the argument; network
            // interceptors are not searched.
            builder.interceptors().remove(interceptor)
            val newClient = builder.build()
            // Replaces the cache entry with a copy; Retrofit instances or services obtained
            // earlier keep the old client.
            retrofitCache[key] = baseRetrofit.newBuilder().callFactory(newClient).build()
        }
    }


    /**
     * 给bizType对应的Retrofit新增拦截器
     */
    @JvmStatic
    fun addBizInterceptor(interceptor: Interceptor, bizType: String) {
        // Does nothing when bizType has no cached Retrofit, because attachInterceptor returns on
        // null; otherwise the interceptor is added at the end.
        attachInterceptor(retrofitCache[bizType], interceptor, bizType, false)
    }

    /**
     * 新增拦截器
     */
    private fun attachInterceptor(
        baseRetrofit: Retrofit?,
        add: Interceptor?,
        key: String,
        addAsFirst: Boolean
    ) {
        if (baseRetrofit == null || add == null) return

        val client = baseRetrofit.callFactory()
        (client as? OkHttpClient)?.let {
            val builder = it.newBuilder()
            // Index 0 makes it the first application interceptor to run, ahead of those from
            // config; otherwise it runs last among application interceptors.
            if (addAsFirst) builder.interceptors().add(0, add)
            else builder.interceptors().add(add)
            val newClient = builder.build()
            retrofitCache[key] =
                baseRetrofit.newBuilder().callFactory(newClient).build()
        }
    }

    fun setDebugMode(debugMode: Boolean) {
        // Throws before init because config is lateinit; after init it writes isDebugMode onto the
        // shared global config.
        config?.let {
            it.isDebugMode = debugMode
        }
    }

}
