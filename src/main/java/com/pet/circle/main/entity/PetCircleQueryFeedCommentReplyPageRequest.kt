/*
 * Request for one page of replies under a comment, identified by originalCommentId and sent under
 * the action name on the annotation.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.queryFeedCommentReplyPage")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleQueryFeedCommentReplyPageRequest(
    var userId: String? = null,
    var originalCommentId: String? = null,
    var curPage: Int? = null,
    var pageSize: Int? = null
)
