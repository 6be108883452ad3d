/*
 * Manages the cards shown in one LegoRecyclerView. Construction adds load-more and exposure scroll
 * listeners and sets the adapters listed in layoutConfig. Each added module goes through
 * registerCard, which gives it the next id and wires its callbacks, config, extension and
 * load-more status. It then builds the card's adapters, stores the card by key and adds the
 * adapters at once under the AFTER_CREATE notify strategy. Resume and pause are passed on to
 * exposure tracking, findCard maps a list position back to its card, and onDestroy drops every
 * scroll listener.
 */
package com.cytavel.library.lego.core

import androidx.lifecycle.LifecycleObserver
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ICardChangeListener
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.ExtensionManager
import com.cytavel.library.lego.support.expose.ExposeScrollListener

/**
 * 卡片管理器
 */
class CardManager(recyclerView: LegoRecyclerView, moduleProvider: IModuleProvider<ICard>, var layoutConfig: LayoutConfig) :
    ModuleManager<ICard>(recyclerView, moduleProvider), LifecycleObserver, ICardChangeListener {


    private val loadMoreListener: OnLoadMoreScrollerListener

    private var exposeListener: ExposeScrollListener? = null
    var requestCommand: IRequestCommand? = null

    init {
        loadMoreListener = OnLoadMoreScrollerListener(recyclerView, this)
        recyclerView.addOnScrollListener(loadMoreListener)
        //初始化曝光监听
        initExposeListener()
        // Sets the configured adapters before any card is registered.
        isModuleListChanged(layoutConfig.getAdapters())
    }

    private fun initExposeListener() {
        if (exposeListener == null) {
            val listener = ExposeScrollListener(recyclerView, this)
            exposeListener = listener
            recyclerView.addOnScrollListener(listener)
        }
    }

    override fun onModuleAdded(module: ICard) {
        addCard(module)
    }


    override fun onModuleRemoved(module: ICard) {
        removeCard(module)
    }

    fun bindDataSource(legoDataSource: LegoDataSource,autoLoad:Boolean = true) {
        // The auto-load flag goes only to the load-more listener, and the data source goes only to
        // the exposure listener.
        loadMoreListener.autoLoadEnabled = autoLoad
        exposeListener?.bindDataSource(legoDataSource)
    }


    override fun onValidResume() {
        super.onValidResume()
        //模块曝光
        exposeListener?.resumeExpose()
    }

    override fun onValidPause() {
        super.onValidPause()
        exposeListener?.pauseExpose()
    }

    fun addCard(module: ICard) {
        registerCard(module)
    }

    private fun registerCard(card: ICard) {
        var cardKey = card.getKey()
        // A second card with an already registered key is ignored: the first card stays and the id
        // counter does not advance.
        if (moduleMap.keys.contains(cardKey)) {
            return
        }
        // Ids follow registration order; if the counter is 5, this card gets 5 and the counter
        // becomes 6.
        val cardId = this.cardId
        this.cardId = cardId + 1
        card.setId(cardId)
        // Listener, command, config, load-more and extension are all set before createAdapters and
        // onCreate run, so the card has them when it builds its adapters.
        card.changeLister = this
        card.requestCommand = requestCommand
        //设置通用配置
        card.layoutConfig = layoutConfig
        attachLoadMore(card)
        card.onAttachPage(recyclerView)
        card.onAttachFragment(fragment)
        //attach 扩展
        attachExtension(card)
        card.createAdapters(layoutConfig)
        // The card becomes findable by key and id only after its adapters exist.
        moduleMap[cardKey] = card
        card.setEventData(eventData)
        card.getEventObserver()?.let {
            observeEvents(it)
        }
        card.getLifeCircleListener()?.let {
            lifeCircleListeners.add(it)
        }
        card.onCreate()
        extensionCallBack?.onModuleAdded(card)
        // Under any other strategy this method adds none of the card's adapters to the
        // RecyclerView.
        if (LayoutConfig.ModuleNotifyStrategy.AFTER_CREATE == layoutConfig.getModuleNotifyStrategy()) {
            recyclerView.addAdapters(card.getAdapters())
            card.afterAddAdapters()
        }

    }

    private fun attachExtension(card: ICard) {
        //只有组件需要附加扩展
        if (card is ILayout) {
            val extensionManager = ExtensionManager(
                this.context,
                card as ILayout
            )
            extensionManager.setPreLoadService(layoutConfig.getPreLoadService())
            card.setExtension(extensionManager)
        }
    }

    private fun attachLoadMore(card: ICard)  {
        if (card is ILoadMore) {
            setLoadMoreListener(card as ILoadMore)
        }
    }


    private fun setLoadMoreListener(moreCard: ILoadMore) {
        // The card's load-more states are mirrored on the RecyclerView as loading, load end, or
        // end with no more data.
        moreCard.setLoadMoreStatusListener(object : ILoadMoreCallback {
            override fun onLoading() {
                recyclerView.onLoading()
            }

            override fun onLoadEnd() {
                recyclerView.loadEnd()
            }

            override fun onLoadEndWithNoMore() {
                recyclerView.loadEndWithNoMore()
            }
        })
    }

    fun isModuleListChanged(adapters: List<LayoutViewAdapter>) {
        // Replaces the RecyclerView's adapter list with the given list and returns nothing.
        recyclerView.setAdapters(adapters)
    }

    override fun onItemChanged(card: ICard, position: Int) {
    }


    override fun onCardChanged(card: ICard) {
    }

    fun findCard(position: Int): ICard? {
        val adapterPosition = recyclerView.findAdapterPosition(position)
        // A position with no adapter mapping falls back to id 0, so the lookup then matches
        // whichever card has id 0, if any.
        val cardId: Int = adapterPosition?.getCardId() ?: 0
        val cardList = moduleMap.values
         return cardList.firstOrNull { it.getId() == cardId }
    }

    protected fun removeCard(module: ICard) {
        super.onModuleRemoved(module)
        // The card's adapters are taken out of the RecyclerView only with the STAGGER_RV engine or
        // when adapter removal is enabled; otherwise they stay after the card is removed.
        if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutConfig.getLayoutEngine()||layoutConfig.isRemoveAdaptersEnabled()) {
            recyclerView.removeAdapters(module.getAdapters())
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        loadMoreListener.unregisterLayoutListener()
        // Clears every scroll listener on the RecyclerView, including any added outside this
        // class, not just the two added in init.
        recyclerView.clearOnScrollListeners()
    }
}
