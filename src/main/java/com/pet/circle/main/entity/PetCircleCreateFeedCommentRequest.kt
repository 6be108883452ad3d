/*
 * Describes a new comment on a feed post. The reply fields place a nested comment: replyCommentId
 * names its second-level parent, and originCommentId names the first-level root at the third
 * level.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * commentType has no default, so every construction must pass it; all other fields start as null.
 */
@ActionValue("pet.user.app.createFeedComment")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleCreateFeedCommentRequest(
    /**
     * 评论类型
     */
    var commentType: Int,

    /**
     * 圈子主信息
     */
    var feedUserId: String? = null,

    /**
     * 帖子ID
     */
    var userFeedId: String? = null,

    /**
     * 评论内容
     */
    var content: String? = null,

    /**
     * 回复用户ID(二层或者三层)
     */
    var replyUserId: String? = null,

    /**
     * 当前评论的主评论信息ID(二层)
     */
    var replyCommentId: String? = null,

    /**
     * 当前评论层次对应的的初始一级评论ID(三层)
     */
    var originCommentId: String? = null,
)
