/*
 * Process-wide registry in which callers add and remove IMessageHistoryObserver instances, and
 * notifyLoading passes a loading flag to every registered one. The set ignores duplicate adds, and
 * getObservers returns the live set rather than a copy.
 */
package com.cytavel.userbundle.business.unreadmessage.message.observer

/**
 * 保存消息历史加载状态的观察者
 */
object MessageHistoryLoadingObserversHolder {

    private val observers: MutableSet<IMessageHistoryObserver> = mutableSetOf()

    fun getObservers(): Set<IMessageHistoryObserver> {
        return observers
    }

    fun notifyLoading(isLoading: Boolean) {
        for (observer in observers) {
            observer.onLoadingStateChanged(isLoading)
        }
    }

    fun addObserver(observer: IMessageHistoryObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: IMessageHistoryObserver) {
        observers.remove(observer)
    }
}
