package com.cytavel.fmap.protocol.map.listener

/** Sends a map event (its name and data) to the Flutter channel of one map view. */
interface IHBFMapSendActionToFlutter {
    fun doAction(channelId: Double, action: String, data: Any? = null)
}
