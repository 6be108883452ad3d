package com.cytavel.userbundle.business.unreadmessage.message.observer

/** Told when the message history starts or stops loading. */
interface IMessageHistoryObserver {
    fun onLoadingStateChanged(isLoading: Boolean)
}
