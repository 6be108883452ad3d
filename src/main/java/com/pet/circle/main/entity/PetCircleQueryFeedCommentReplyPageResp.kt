/*
 * One page of comment replies: paging data plus the reply records, either of which may be null.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleQueryFeedCommentReplyPageResp(
    var page: PetCirclePageEntity? = null,
    var records: MutableList<PetCircleFeedCommentEntity>? = null
)
