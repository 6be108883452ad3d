/*
 * Jackson-mapped reply for a comment page: paging metadata plus a nullable list of comment
 * records.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleQueryFeedCommentPageResp(
    var page:PetCirclePageEntity ? = null, // 分页信息
    var records:List<PetCircleQueryFeedCommentRecord>? = null // 评论列表
)
