/*
 * Request tagged pet.user.app.createFeedComment that carries content, comment type, feed ids and
 * optional reply and origin comment ids.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * commentType has no default, so every construction must pass it, and Kotlin generates no
 * parameterless constructor.
 */
@ActionValue(value = "pet.user.app.createFeedComment")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCreateFeedCommentRequest(
    var commentType: Int,
    var feedUserId: String? = null,
    var userFeedId: String? = null,
    var content: String? = null,
    var replyUserId: String? = null,
    var replyCommentId: String? = null,
    var originCommentId: String? = null
)
