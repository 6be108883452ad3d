package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of comments of a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentPageResp(
    var page: PetBlockPageEntity? = null,
    var records: List<PetBlockQueryFeedCommentRecord>? = null,
)
