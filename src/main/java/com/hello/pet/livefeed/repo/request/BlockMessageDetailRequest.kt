/*
 * Wraps a single message id for the getMessageDetail action; Jackson drops JSON properties the
 * class does not declare.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 单条聊天消息详情请求
 */
@ActionValue("pet.user.app.chat.getMessageDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockMessageDetailRequest : PetLiveFeedApiModel() {
    var messageId: String? = null
}
