package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One page of a post's comments.
 */
@ActionValue("pet.user.app.queryFeedCommentPage")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentPageRequest(
    var userId: String? = null,
    var userFeedId: String? = null,
    var curPage: Int? = null,
    var pageSize: Int? = null,
)
