/*
 * Holds one feed comment as the server returns it: author details, text, reply count and nested
 * reply entities. Every field is nullable and defaults to null, so keys missing from the JSON
 * leave fields unset. The isSelf key is pinned by explicit getter and setter annotations.
 */
package com.hello.pet.livefeed.repo.response

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * JSON keys with no matching property are skipped during deserialization instead of raising an
 * error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentRecord(

    var id: String? = null,//id
    var commentType: String? = null,//评论类型（user-用户，om-运营）
    var commentUserId: String? = null,//评论用户ID
    var userName: String? = null,//评论人昵称
    var avatar: String? = null,//头像
    var content: String? = null,//内容
    var commentReplyCount: Int? = null,//回复数量
    var createTime: Long? = null,//时间显示

    @get:JsonProperty(value = "isSelf")
    @set:JsonProperty(value = "isSelf")
    var isSelf: Int? = null,//是否发帖人

    var region: String? = null,//地区
    var feedUserId: String? = null,

    var commentReplyList: ArrayList<PetBlockFeedCommentEntity>? = null,//回复评论列表

)
