/*
 * Carries one feed comment or reply as nullable fields bound from JSON, with unknown keys ignored
 * by Jackson. It also stores a reply's target user and original comment ids, its like state and
 * whether it is pinned.
 */
package com.pet.circle.main.entity

import com.alibaba.fastjson.annotation.JSONField

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * @description 评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedCommentEntity {
    var commentType: Int? = null// 评论类型 1-评论，2-回复
    var content: String? = null
    var commentUserId: String? = null
    var region: String? = null
    var userFeedId: String? = null
    var feedOperateTime: Long? = null
    var isExpand:Boolean? = false
    var originCommentId: String? = null
    var feedUserId: String? = null
    var replyCommentId: String? = null
    var userName: String? = null
    /**
     * Starts at 0 rather than null, so a payload that omits the key still gives a count.
     */
    var preferCount: Long? = 0//评论点赞数
    var avatar: String? = null
    var id: String? = null
    var replyUserId: String? = null
    var replyUserName: String? = null
    var createTime: Long? = null
    /**
     * Kotlin names this property self, but the Jackson getter and fastjson both use the isSelf
     * key.
     */
    @get:JsonProperty("isSelf")
    @JSONField(name = "isSelf")
    var self: Int? = null // 0-否，不是当前登录用户本人评论，1-是，当前登录用户本人评论
    @get:JsonProperty("isPrefer")
    @JSONField(name = "isPrefer")
    var prefer: Int? = 0 // 点赞 0没有点赞 1点赞了
    var lockDown: Boolean? = null//评论置顶
}
