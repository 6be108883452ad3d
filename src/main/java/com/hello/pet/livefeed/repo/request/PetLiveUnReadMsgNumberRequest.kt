/*
 * Asks the unreadMsgNumber action for a user's unread message count, carrying nothing but a
 * nullable user id.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 未读消息数请求
 */
@ActionValue("pet.user.app.chat.unreadMsgNumber")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveUnReadMsgNumberRequest : PetLiveFeedApiModel() {
    var userId: String? = null
}
