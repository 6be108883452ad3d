/*
 * Callback that receives each chat message item a TCP controller routes to the key or slot it was
 * registered under.
 */
package com.hello.pet.livefeed.receiver;

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;

/**
 * 直播间的TCP消息分发dispatch
 */
public interface IPetGlobalTCPMessage {

    void onMessage(BlockChatMessageItemData blockChatMessageItemData);
}
