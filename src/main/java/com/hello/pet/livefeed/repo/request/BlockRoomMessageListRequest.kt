/*
 * Built through its constructor, where pageSize defaults to 20 and both ids to null; msgId sits
 * outside the constructor and starts null.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间历史消息请求
 */
@ActionValue("pet.user.app.chat.getMessageList")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockRoomMessageListRequest(var userId: String? = null, var blockId: String? = null, var pageSize: Int = 20) : PetLiveFeedApiModel() {
    var msgId: String? = null
}
