package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * The button of a chat/broadcast message: its text and what it opens ([actionType] 2 = page at [actionUrl]);
 * [modelName] names the operation slot (e.g. "live_feed_brother_reward") for the business [businessId].
 */
class BlockChatMsgAction : Serializable {
    var buttonText: String? = null
    var actionType: Int? = null
    var actionUrl: String? = null
    var modelName: String? = null
    var businessId: String? = null
}
