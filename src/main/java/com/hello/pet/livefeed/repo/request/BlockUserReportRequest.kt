/*
 * Holds the fields of a chat user report: cat house, message text and id, reported and reporting
 * user ids, and a reason, all nullable strings.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 举报聊天用户请求
 */
@ActionValue("pet.user.app.chat.reportUser")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockUserReportRequest : PetLiveFeedApiModel() {
    var catHouseId: String? = null
    var message: String? = null
    var reportedId: String? = null
    var userId: String? = null
    var messageId: String? = null
    var reason: String? = null
}
