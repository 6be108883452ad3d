package com.cytavel.allpay.agentpay.listener

/** The raw result the channel (wallet app) gave back. */
interface IChannelResultListener {
    fun onChannelResult(result: String?)

    fun onResult(result: String?) = onChannelResult(result)
}
