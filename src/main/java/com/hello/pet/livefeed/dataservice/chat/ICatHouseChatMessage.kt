package com.hello.pet.livefeed.dataservice.chat

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

/**
 * Receives the cat-house chat messages dispatched by CatHouseChatManager.
 */
interface ICatHouseChatMessage {
    fun onNewMessage(msg: BlockChatMessageItemData)
}
