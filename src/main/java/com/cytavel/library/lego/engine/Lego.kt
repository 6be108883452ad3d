/*
 * Builds and runs a card-based page on a LegoRecyclerView. Builder wires a LayoutConfig, a
 * CardManager with a layered card provider chain, a cache manager, timing and a data provider into
 * one Lego. start() registers the instance as the cards' request command, then composes module
 * lists in this order: any list passed in, then cached modules if caching is enabled, then the
 * network response. Each composed list is turned into cards by CardManager.applyModules. Lifecycle
 * and observer calls are forwarded to CardManager.
 */
package com.cytavel.library.lego.engine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.IDataProviderExtension
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager
import com.cytavel.library.lego.helper.DynamicCard
import com.cytavel.library.lego.helper.MagicDslItemHelper
import com.cytavel.library.lego.helper.DynamicLinearCard
import com.cytavel.library.lego.helper.FooterCard
import com.cytavel.library.lego.helper.MagicDslCard
import com.cytavel.library.lego.helper.grid.DefaultGridCard
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.provider.cardprovider.PrimaryCardProvider
import com.cytavel.library.lego.provider.cardprovider.TailCardProvider
import com.cytavel.library.lego.support.ExtensionManager
import com.cytavel.library.lego.support.Performance
import com.cytavel.library.lego.support.expose.ValidExposeStrategy
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.library.lego.utils.logInfo

/**
 * The constructor is private, so instances come only from Builder.build(), which also assigns
 * dataProvider afterwards.
 */
class Lego private constructor(
    var cardManager: CardManager,
    private val cacheConfig: CacheConfig,
    private val performance: Performance,
    private val moduleCacheManager: ModuleCacheManager,
    private val pageKey: String
) : IRequestCommand {

    /**
     * Builder assigns this through the private setter. While it is null, requestData and
     * requestCardData do nothing and no network data is ever composed.
     */
    var dataProvider: IDataProvider? = null
        private set
    /**
     * Set to true only by a network response with at least one module, and nothing shown resets
     * it. After it is set, an asynchronous cache load that finishes later is dropped so it cannot
     * overwrite fresh data.
     */
    private var dataLoaded: Boolean = false

    /**
     * Sets the timing callback and extension callback, which replaces whatever Builder set, then
     * delegates to start().
     */
    @Deprecated("不再建议走此方法, 请调用基于2个start()方法. 回调在 [Builder] 中设置")
    fun load(
        list: MutableList<ModuleEntity>? = null,
        callback: LegoCallback? = null,
        back: ExtensionCallBack? = null,
        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        performance.setCallback(callback)
        cardManager.extensionCallBack = back
        return start(list, fillDataSource)
    }

    fun start(list: MutableList<ModuleEntity>? = null, fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE): Lego {
        // This must be set before any compose so that cards created in it can call back into
        // requestCardData.
        cardManager.requestCommand = this
        cardManager.destroyCallback = {
            this.finishLoad()
        }

        // Runs before the cache and network steps. A null or empty list only reaches
        // beforeCompose, then compose returns.
        compose(list, fillDataSource, true)

        if (cacheConfig.isCacheEnabled()) {
            loadCachedModules()
        }
        requestData(true)
        return this
    }

    fun reload(): Lego {
        // Runs the full start sequence again with no list. dataLoaded keeps its old value, so
        // after one non-empty network load the async cache result is ignored.
        return start()
    }

    fun finishLoad() {
        // Exceptions are swallowed. If dataProvider.release throws, moduleCacheManager.release is
        // not reached.
        try {
            dataProvider?.release()
            moduleCacheManager.release()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Requests the whole page for pageKey. The refresh flag is passed through to compose.
     */
    fun requestData(refresh: Boolean = true) {
        dataProvider?.requestData(RequestParam(pageKey), object : IDataProvider.DataCallback {
            override fun onSuccess(legoListResponse: MutableList<ModuleEntity>) {
                // An empty response still goes through compose, where only beforeCompose sees it,
                // and through saveModules. It does not mark data as loaded.
                if (legoListResponse.size > 0) {
                    dataLoaded = true
                }
                performance.onFetchEnd()
                performance.getCallback()?.onFetchDataSuccess()
                compose(legoListResponse, LegoDataSource.NET_DATA_SOURCE, refresh)
                // compose mutates the same list first. For example, 3 modules with the footer
                // shown reach the cache as 4, with "_footer" last and every entity stamped with
                // pageKey.
                moduleCacheManager.saveModules(legoListResponse)
                applyExtensions()
            }

            // Nothing is composed on failure, so whatever cards are already shown stay as they
            // are.
            override fun onFailed(errorCode: Int, msg: String?) {
                performance.onFetchEnd()
                performance.getCallback()?.onFetchDataFailed(errorCode, msg)
                reportFailure(errorCode, msg)
            }
        })
    }

    private fun reportFailure(errorCode: Int, msg: String?) {
        // The error code is sent as a string and a null message as an empty string.
        LegoTrackHelper.track("", hashMapOf(
            "code" to "$errorCode",
            "msg" to (msg ?: ""),
        ))
    }

    /**
     * Runs after each successful page fetch. It hands the layout config's preload service to the
     * cache manager.
     */
    fun applyExtensions() {
        val preLoadService = cardManager.layoutConfig.preLoadService
        moduleCacheManager.setPreLoadService(preLoadService)
    }

    /**
     * Refreshes a single card by requesting only its key. The card receives the first entity whose
     * moduleKey matches. If none matches, it receives null, still marked as NET_DATA_SOURCE.
     * Failure is ignored, so the card keeps its data.
     */
    override fun requestCardData(card: ICard) {
        dataProvider?.requestData(RequestParam(pageKey, arrayOf(card.key)), object : IDataProvider.DataCallback {
            override fun onSuccess(legoListResponse: MutableList<ModuleEntity>) {
                val moduleEntity = legoListResponse.firstOrNull { it.moduleKey == card.key }
                card.onDataRefresh(moduleEntity?.moduleData, LegoDataSource.NET_DATA_SOURCE)
            }

            override fun onFailed(errorCode: Int, msg: String?) {
                // nothing
            }
        })
    }

    /**
     * This has an effect only when the provider implements IDataProviderExtension; otherwise it is
     * a silent no-op. It returns this for chaining, as putExtras does.
     */
    fun putExtra(key: String, o: Any?): Lego {
        (dataProvider as? IDataProviderExtension)?.putExtra(key, o)
        return this
    }

    fun putExtras(map: Map<String, Any?>?): Lego {
        (dataProvider as? IDataProviderExtension)?.putExtras(map)
        return this
    }

    fun getCachedModules() = run {
        // Preload-service data wins when it is non-empty. A null or empty result falls back to a
        // synchronous read from the cache manager.
        cacheConfig.getPreLoadDataService()?.consume(pageKey)?.toMutableList()?.takeIf { it.isNotEmpty() } ?: moduleCacheManager.loadModules()
    }

    private fun compose(list: MutableList<ModuleEntity>? = null, source: LegoDataSource, refresh: Boolean) {
        // Called before the emptiness check, so the extension sees every compose attempt,
        // including null or empty lists.
        cardManager.extensionCallBack?.beforeCompose(list, source)

        if (list.isNullOrEmpty()) return // list is null or empty, return

        performance.onComposeStart()
        cardManager.run {

            /**
             * 添加 footer
             */
            if (layoutConfig.isFooterShow) {
                // The list is modified in place. The "_footer" key is what createFooterOrDslCard
                // maps to FooterCard.
                list.add(ModuleEntity("_footer"))
            }

            /**
             * 应用 PageKey
             */
            list.forEach {
                // Runs after the footer is added, so the footer entity is stamped too.
                it.pageKey = pageKey
            }

            /**
             * 绑定数据源到各个Card中, 让Card知道当前是缓存数据, 还是新数据
             */
            bindDataSource(source, refresh)

            /**
             * 进行真正的解析, 将 [ModuleEntity] 绑定到具体 card
             */
            applyModules(list, source, refresh) { listChange ->
                if (listChange) { // 如果自动判断列表有变化, 则同步更新 结果回调
                    // Adapters are gathered module by module into a fresh list, which is handed to
                    // isModuleListChanged.
                    val currentList = ArrayList<LayoutViewAdapter>()
                    cardManager.forEachModule { currentList.addAll(it.value.getAdapters()) }
                    logInfo("legoPoor", "")

                    cardManager.isModuleListChanged(currentList)
                }
                // Called whether or not the list changed.
                performance.onParseEnd()
            }
            performance.onComposeEnd()
        }
    }

    private fun loadCachedModules() {
        // Preload-service data that is non-empty is composed and ends the method, which skips the
        // cache manager entirely.
        val service = cacheConfig.getPreLoadDataService()
        service?.consume(pageKey)?.toMutableList()?.apply { // 缓存
            if (isNotEmpty()) {
                compose(this, LegoDataSource.CACHE_DATA_SOURCE, true)
                return
            }
        }
        if (cacheConfig.isAsyncLoad()) {
            // The callback may fire after the network response; the dataLoaded check keeps older
            // cache data from replacing it.
            moduleCacheManager.loadModulesAsync {
                if (!dataLoaded) {
                    compose(it, LegoDataSource.CACHE_DATA_SOURCE, true)
                }
            }
        } else {
            // This synchronous path always composes before requestData is issued in start().
            compose(moduleCacheManager.loadModules(), LegoDataSource.CACHE_DATA_SOURCE, true)
        }
    }

    /**
     * pause, resume and destroy only forward to CardManager.
     */
    fun pause() {
        cardManager.onPause()
    }

    fun resume() {
        cardManager.onResume()
    }

    fun destroy() {
        cardManager.onDestroy()
    }

    fun addActionObserver(observer: Observer<ActionEvent>) {
        // Observers receive the ActionEvents that CardManager publishes.
        cardManager.observeEvents(observer)
    }


    @Suppress("UNCHECKED_CAST")
    class Builder(var recyclerView: LegoRecyclerView) {
        private var fragment: Fragment? = null
        private var spanCount: Int? = null
        private var footerHolder: IFooterHolder? = null
        private var moduleProvider: IModuleProvider<ICard>? = null
        private var extensionCallBack: ExtensionCallBack? = null
        private var cacheConfig: CacheConfig? = null
        private var dataProvider: IDataProvider? = null
        private var layoutConfig: LayoutConfig? = null
        private var extras: HashMap<String, Any>? = null
        private var exposeStrategy: ValidExposeStrategy? = null
        // 页面唯一id
        private var pageKey = ""

        fun setFragment(fragment: Fragment?) = apply {
            this.fragment = fragment
        }

        /**
         * Null arguments are ignored here and in setExtras, setExposeStrategy and
         * setPrimaryProvider, whereas setModuleProvider(null) clears the provider.
         */
        fun setExtensionCallBack(back: ExtensionCallBack?) = apply {
            back?.let {
                this.extensionCallBack = it
            }
        }

        fun setSpanCount(spanCount: Int) = apply {
            this.spanCount = spanCount
        }

        fun setExtras(extras: HashMap<String, Any>?) = apply {
            extras?. let {
                this.extras = it
            }
        }

        fun setExposeStrategy(strategy: ValidExposeStrategy?) = apply {
            strategy?.let {
                this.exposeStrategy = it
            }
        }

        fun setFooterHolder2(holder: IFooterHolder?) = apply {
            footerHolder = holder
        }

        fun setModuleProvider(provider: IModuleProvider<ICard>?) = apply {
            this.moduleProvider = provider
        }

        // 面向外部提供, 外部自己判断卡片类型的使用
        fun setPrimaryProvider(provider: IModuleProvider<ICard>?) = apply {
            provider?.let {
                moduleProvider = PrimaryCardProvider(CardProvider(), it)
            }
        }

        fun setCacheConfig(cacheConfig: CacheConfig) = apply {
            this.cacheConfig = cacheConfig
        }

        fun setPageKey(pageKey: String) = apply {
            this.pageKey = pageKey
        }

        fun setDataProvider(dataProvider: IDataProvider) = apply {
            this.dataProvider = dataProvider
        }

        @Deprecated("不再建议直接设置LayoutConfig, 全部拍平到此Builder中设置")
        fun setLayoutConfig(layoutConfig: LayoutConfig) = apply {
            this.layoutConfig = layoutConfig
        }

        /**
         * The footer holder is set before recyclerView.init. A LayoutConfig given directly
         * replaces createLayoutConfig, so spanCount, extras and exposeStrategy are then not
         * applied.
         */
        fun build(): Lego {
            footerHolder?.run {
                recyclerView.setFooterHolder(this)
            }

            val config = layoutConfig ?: createLayoutConfig()
            recyclerView.init(config)
            val cardManager = createCardManager(config)

            val lego = Lego(cardManager,
                cacheConfig ?: CacheConfig(),
                Performance(recyclerView, pageKey).apply {
                    extensionCallBack?.apply {
                        setCallback(this)
                    }
                },
                ModuleCacheManager(recyclerView.context, pageKey), // 默认创建, 可能不用, 比如外部缓存的时候
                pageKey
            )
            lego.dataProvider = this@Builder.dataProvider
            return lego
        }

        private fun createLayoutConfig(): LayoutConfig {
            return LayoutConfig().apply {
                // Each value is applied only if its setter was called; otherwise LayoutConfig
                // keeps its own defaults.
                spanCount?.let { updateSpanCount(it) }
                extras?.let { updateExtras(it) }
                exposeStrategy?.let { updateExposeStrategy(it) }
                dslItemHelper = MagicDslItemHelper()
            }
        }

        private fun createCardManager(config: LayoutConfig): CardManager {
            return CardManager(
                recyclerView,
                createProviderWithTail(moduleProvider), // 所有module 通过 moduleType 包装一层尾巴
                config
            ).apply {
                // Fragment and extension callback are copied only when set, leaving CardManager's
                // own values otherwise.
                this@Builder.fragment?.let {
                    this.fragment = it
                }
                this@Builder.extensionCallBack?.let {
                    this.extensionCallBack = it
                }
            }
        }

        private fun createProviderWithTail(provider: IModuleProvider<ICard>?): IModuleProvider<ICard> {
            // The caller's provider, or a default CardProvider, is paired with
            // createFundamentalCard. The result is then wrapped in TailCardProvider with
            // createFooterOrDslCard.
            val transformProvider = TailCardProvider(
                PrimaryCardProvider(provider ?: CardProvider()) { createFundamentalCard(it) }
            ) { createFooterOrDslCard(it) }

            return transformProvider
        }

        // 前置匹配 module
        private fun createFundamentalCard(entity: ModuleEntity?): ICard? {
            if (entity == null) {
                return null
            }
            // Only moduleType 2, 3 and 5 produce a card here; any other type, or a null entity,
            // yields null.
            return when (entity.moduleType) {
                2 -> DynamicCard()
                3 -> DynamicLinearCard(entity.withHeader())
                5 -> DefaultGridCard()
                else -> null
            }
        }

        // 后置匹配 module
        private fun createFooterOrDslCard(entity: ModuleEntity?): ICard? {
            // The footer key is checked first, so a "_footer" entity with a dslUrl still becomes
            // FooterCard. Any other entity with a non-empty dslUrl becomes MagicDslCard.
            if ("_footer" == entity?.moduleKey) {
                return FooterCard()
            } else if (!entity?.dslUrl.isNullOrEmpty()) {
                return MagicDslCard()
            }
            return null
        }
    }
}
