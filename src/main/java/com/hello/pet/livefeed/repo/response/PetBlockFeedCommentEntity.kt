/*
 * Maps one comment or reply on a feed post from JSON, ignoring unknown keys; every field is
 * nullable, so keys the server omits stay null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedCommentEntity(
    var commentType: Int? = null, // 评论类型
    var commentUserId: String? = null, // 评论用户ID
    var replyUserId: String? = null, // 回复用户ID
    var content: String? = null, // 内容
    var id: String? = null, // 评论ID
    var replyCommentId: String? = null, // 回复哪一条评论
    var originCommentId: String? = null, // 所属最初一级评论
    var userName: String? = null,
    var replyUserName: String? = null,
    @get:JsonProperty("isSelf")
    @set:JsonProperty("isSelf")
    var isSelf:Int? = null,
    var avatar: String? = null,
    var feedOperateTime: Long? = null,
    var userFeedId: String? = null, // 评论动态ID
    var createTime: Long? = null, // 创建时间
    var region: String? = null, // 地区
    var feedUserId: String? = null, // 动态所属用户ID
)
