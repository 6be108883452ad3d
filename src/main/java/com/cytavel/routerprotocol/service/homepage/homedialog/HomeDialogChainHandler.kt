/*
 * Shows a queue of home-page dialog entities one at a time. submitEntities fills the queue and,
 * when nothing is showing, calls showNextEntity, which pops the head, finds a handler for its
 * popupWindowType and passes it to intercept along with a callback. The callback's onDisappear or
 * onAbort moves the state from showing back to idle and pops the next entity, while
 * onDisappearAndToNextPage stops the chain. The state field and the two showIfExist flags decide
 * whether later entities are shown, and each step is reported to HomeDialogTracker.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.app.Activity
import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

class HomeDialogChainHandler(
    private val context: Context
) : IContainerLife {
    private var handlerProvider: IHomeDialogHandlerProvider? = null

    /**
     * Set once a showIfExist entity closes through onDisappear; after that, the first entity
     * without showIfExist ends the whole chain.
     */
    private var hasShowIfExist = false
    /**
     * Set once an entity without showIfExist closes through onDisappear; the next pop then ends
     * the chain, whatever that entity is.
     */
    private var hasNonShowIfExist = false
    private val entities = mutableListOf<HomeDialogEntity>()
    private var currentHandler: IHomeDialogHandler? = null
    
    private var state = STATE_IDLE
    
    // 当前处理的Entity实例引用
    private var currentEntity: HomeDialogEntity? = null
    
    // 贯穿所有弹框 页面是否可弹框
    private var canContinue = false

    fun getContext(): Context {
        return context
    }

    /**
     * Each handler reads this flag through canContinueShow, together with whether the activity is
     * finishing.
     */
    fun setCanContinue(canContinue: Boolean) {
        this.canContinue = canContinue
    }

    fun isCanContinue(): Boolean {
        return canContinue
    }

    fun setHandlerProvider(provider: IHomeDialogHandlerProvider?) {
        this.handlerProvider = provider
    }

    fun submitEntities(newEntities: List<HomeDialogEntity>?) {
        HiLogger.log("homedialog", "start,")
        
        // While a dialog is up, the queue is swapped without touching it or the flags, and a
        // handler that implements IContainerRefresh is told that new data has arrived.
        if (isShowing()) {
            replaceEntities(newEntities)
            (currentHandler as? IContainerRefresh)?.onNewDataArrived()
        } else {
            // A finished chain restarts here, because resetting sets the state back to idle, which
            // showNextEntity requires.
            resetFlags()
            replaceEntities(newEntities)
            showNextEntity()
        }
    }

    private fun resetFlags() {
        state = STATE_IDLE
        hasShowIfExist = false
        hasNonShowIfExist = false
    }

    private fun replaceEntities(newEntities: List<HomeDialogEntity>?) {
        HiLogger.log("homedialog", "setData,")
        // A null or empty list leaves the current queue as it is instead of clearing it.
        if (newEntities.isNullOrEmpty()) return
        entities.clear()
        entities.addAll(newEntities)
    }

    //迭代器-处理弹框
    private fun showNextEntity() {
        
        // 检查状态，只有在IDLE状态才能显示下一个
        if (state != STATE_IDLE) {
            return
        }
        
        if (entities.isEmpty()) {
            state = STATE_FINISHED
            HiLogger.log("homedialog", "遍历完成-结束,")
            return
        }
        // The head is consumed before any checks, so an entity that ends the chain is dropped
        // along with the rest.
        val entity = entities.removeAt(0)
        
        // Example: queue [A showIfExist, B not]; after A disappears hasShowIfExist is true, so
        // popping B ends the chain. With [A not, B showIfExist], popping B ends it as well.
        if (hasNonShowIfExist || shouldSkipEntity(entity)) {
            finishChain()
            return
        }
        
        val handler = findHandler(entity.popupWindowType)
        // Unmatched types are skipped by recursing once per entry, until a handler is found or the
        // queue is empty.
        if (handler == null) {
            HiLogger.log("homedialog", "${entity.popupWindowType} handler未找到")
            // handler为null时，继续处理下一个
            showNextEntity()
            return
        }
        
        showEntity(entity, handler)
    }

    private fun finishChain() {
        state = STATE_FINISHED
        clearEntities()
        HiLogger.log("homedialog", "结束,")
    }

    private fun findHandler(type: String?): IHomeDialogHandler? {
        if (type.isNullOrBlank()) return null
        // Lookup order is provider, then router named service, then static holder; the first
        // non-null handler wins.
        var handler = handlerProvider?.provideHandler(type)
        if (handler == null) {
            handler = HelloRouter.getNamedService(IHomeDialogHandler::class.java, type)
        }
        if (handler == null) {
            handler = HomeDialogStaticHolder.getHandler(type)
        }
        return handler
    }

    private fun showEntity(entity: HomeDialogEntity, handler: IHomeDialogHandler) {
        // 设置状态为SHOWING
        state = STATE_SHOWING
        currentHandler = handler
        currentEntity = entity
        // The data-start event is sent, and the show time set, even when the activity turns out to
        // be finishing.
        HomeDialogTracker.reportDataStart(entity)
        
        if (isContextFinishing()) {
            // Activity结束时完成整个链
            finishChain()
            return
        }
        
        interceptEntity(entity, handler)
    }

    private fun isContextFinishing(): Boolean {
        val activity = context as? Activity
        return activity?.isFinishing == true
    }

    private fun interceptEntity(entity: HomeDialogEntity, handler: IHomeDialogHandler) {
        val data = entity.popupWindowData
        try {
            handler.intercept(context, data, object : IHomeDialogCallback {
                override fun onDisappear() {
                    // Late callbacks are ignored once currentEntity has a different
                    // popupWindowType; the check compares types, not instances.
                    if (isCurrentEntityChanged(entity)) return
                    HomeDialogTracker.reportEnd(entity)
                    // Flags must be recorded before advanceQueue, because recordEntityFlags only
                    // works while the state is still showing.
                    recordEntityFlags(entity)
                    advanceQueue()
                }

                override fun onDisappearAndToNextPage() {
                    if (isCurrentEntityChanged(entity)) return
                    // 修改状态并结束整个弹框管理器
                    HomeDialogTracker.reportEnd(entity)
                    HiLogger.log("homedialog", "${entity.popupWindowType} onDisappearAndToNextPage-结束")
                    recordEntityFlags(entity)
                    // The queue is left as it is; only a later submitEntities resets the state and
                    // shows again.
                    state = STATE_FINISHED
                }

                override fun onAbort(reason: String?) {
                    if (isCurrentEntityChanged(entity)) return
                    HomeDialogTracker.reportAbort(entity, reason)
                    advanceQueue()
                }

                override fun onShow() {
                    if (isCurrentEntityChanged(entity)) return
                    HomeDialogTracker.reportConfirmShow(entity)
                }
                
                override fun canContinueShow(): Boolean {
                    if (isContextFinishing()) {
                        return false
                    }

                    return isCanContinue()
                }

                override fun getDialogType(): String {
                    return entity.popupWindowType ?: ""
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
            HomeDialogTracker.reportError(entity.popupWindowType, e)
            advanceQueue()
        }
    }

    private fun isCurrentEntityChanged(entity: HomeDialogEntity): Boolean {
        return entity.popupWindowType != currentEntity?.popupWindowType
    }

    private fun advanceQueue() {
        // Only a showing chain advances, so a callback arriving after finishChain or destroy pops
        // nothing.
        if (state == STATE_SHOWING) {
            state = STATE_IDLE
            showNextEntity()
        }
    }

    private fun recordEntityFlags(entity: HomeDialogEntity) {
        // An entity counts toward the flags only while the state is showing.
        if (state != STATE_SHOWING) return
        if (!hasShowIfExist && entity.showIfExist) hasShowIfExist = true
        if (!hasNonShowIfExist && !entity.showIfExist) hasNonShowIfExist = true
    }

    private fun shouldSkipEntity(entity: HomeDialogEntity): Boolean {
        return hasShowIfExist && !entity.showIfExist
    }

    fun clearEntities() {
        entities.clear()
    }
    
    /**
     * 是否有弹框正在显示
     */
    fun isShowing(): Boolean {
        return state == STATE_SHOWING
    }

    /**
     * Only a current handler that implements IContainerLife is notified.
     */
    override fun onPageHide() {
        HiLogger.log("homedialog", "---onPageHide----")
        (currentHandler as? IContainerLife)?.onPageHide()
    }
    
    /**
     * Ends the chain and empties the process-wide handler map, which other chain instances share;
     * the current handler is notified only if it implements IDialogContainerListener.
     */
    fun destroy(){
        state = STATE_FINISHED
        clearEntities()
        HomeDialogStaticHolder.clearHandlers()
        (currentHandler as? IDialogContainerListener)?.onDestroy()
    }

    companion object {
        // 弹框链状态: 空闲 / 显示中 / 已结束
        private const val STATE_IDLE = 1
        private const val STATE_SHOWING = 2
        private const val STATE_FINISHED = 3
    }
    
}
