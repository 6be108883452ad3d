/*
 * Holds one comment on a feed as the client reads it from JSON, with its nested replies as
 * PetCircleFeedCommentEntity items and a flag kept only on the client side.
 */
package com.pet.circle.main.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing. The getters for isSelf and isPrefer are
 * pinned to those exact JSON keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleQueryFeedCommentRecord(
    var id: String? = null,
    var commentType: String? = null,
    var commentUserId: String? = null,
    var userName: String? = null,
    var avatar: String? = null,
    var content: String? = null,
    var commentReplyCount: Int? = null,
    var createTime: Long? = null,
    @get:JsonProperty("isSelf")
    var isSelf: Int? = null,
    var region: String? = null,
    var feedUserId: String? = null,
    var preferCount: Long? = 0,
    @get:JsonProperty("isPrefer")
    var isPrefer: Int? = 0,
    var commentReplyList: ArrayList<PetCircleFeedCommentEntity>? = null,
    // 是否是被点击了查看更多回复的
    var isExpand: Boolean? = false

)
