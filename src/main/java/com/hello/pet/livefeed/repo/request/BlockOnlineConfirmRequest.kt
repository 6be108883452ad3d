/*
 * Sends a single nullable string, data, with the onlineConfirm action; nothing in the class checks
 * or shapes its content.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 长连接在线确认请求
 */
@ActionValue("pet.user.app.chat.onlineConfirm")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockOnlineConfirmRequest : PetLiveFeedApiModel() {
    var data: String? = null
}
