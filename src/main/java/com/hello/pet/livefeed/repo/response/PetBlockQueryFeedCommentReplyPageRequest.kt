/*
 * Parameters for fetching one page of replies to the comment named by originalCommentId, with
 * curPage and pageSize choosing the page.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.queryFeedCommentReplyPage")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentReplyPageRequest(

    var userId: String? = null,
    var originalCommentId: String? = null,

    var curPage: Int? = null,
    var pageSize:Int?=null,

    )
