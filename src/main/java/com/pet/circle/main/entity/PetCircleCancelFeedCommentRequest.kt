/*
 * Describes cancelling a comment on a feed post, naming the post, the post owner and the comment
 * ID, and is tied to an action string by ActionValue.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * delStatus is non-null and defaults to 1, while every other field starts as null.
 */
@ActionValue("pet.user.app.cancelFeedComment")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleCancelFeedCommentRequest(
    /**
     * 圈子主信息
     */
    var feedUserId: String? = null,

    /**
     * 删除状态
     */
    var delStatus: Int = 1,

    /**
     * 评论类型
     */
    var commentType: Int? = null,

    /**
     * 评论信息ID
     */
    var id: String? = null,

    /**
     * 帖子ID
     */
    var userFeedId: String? = null,
)
