/*
 * Request tagged pet.user.app.cancelFeedComment that carries a comment id and type plus the feed
 * and feed user ids.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * delStatus is the only non-null field and defaults to 1 when the caller leaves it out.
 */
@ActionValue(value = "pet.user.app.cancelFeedComment")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCancelFeedCommentRequest(
    var feedUserId: String? = null,
    var delStatus: Int = 1,
    var commentType: Int? = null,
    var id: String? = null,
    var userFeedId: String? = null
)
