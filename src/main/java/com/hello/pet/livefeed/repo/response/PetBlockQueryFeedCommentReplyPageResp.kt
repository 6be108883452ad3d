/*
 * Holds one page of comment replies, with paging details in page and reply entities in records.
 * Either is null when absent.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentReplyPageResp(

    var page: PetBlockPageEntity? = null,

    var records: List<PetBlockFeedCommentEntity>? = null,

    )
