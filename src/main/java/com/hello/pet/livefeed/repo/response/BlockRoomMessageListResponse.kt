package com.hello.pet.livefeed.repo.response

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import java.io.Serializable

/**
 * A page of a live room's chat history; [isLastPage] 1 when no older messages remain.
 */
class BlockRoomMessageListResponse : Serializable {
    var messageList: ArrayList<BlockChatMessageItemData>? = null
    var isLastPage: Int? = null
}
