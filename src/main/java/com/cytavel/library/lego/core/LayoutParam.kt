package com.cytavel.library.lego.core

import com.cytavel.library.lego.protocol.LegoDataSource

/** What a card hands to the layout interceptor it creates: the data source and a way to send events. */
class LayoutParam {
    private var dataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    private var eventCallback: ((String, Map<String, Any>?) -> Unit)? = null

    fun setDataSource(dataSource: LegoDataSource) {
        this.dataSource = dataSource
    }

    fun getDataSource(): LegoDataSource = dataSource

    fun setEventCallback(callback: (String, Map<String, Any>?) -> Unit) {
        eventCallback = callback
    }

    fun sendEvent(eventName: String, data: Map<String, Any>?) {
        eventCallback?.invoke(eventName, data)
    }
}
