/*
 * Models one post in the circle feed list. It holds text, media, comments, likes, topics and
 * author data, and nests a feeding record, shared group chat data, and share and like summaries.
 * Jackson ignores unknown keys. fastjson maps the isPrefer, isTop and isSelf keys onto prefer, top
 * and self. Every field is nullable except isExpand.
 */
package com.pet.circle.main.entity

import com.alibaba.fastjson.annotation.JSONField
import com.hello.pet.support.alert.wukong.model.ChatShareDataRespond
import com.hello.pet.support.entity.HotTopicInfo

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 朋友圈动态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedListRecord {
    var feedDescr: String? = null// 认筹猫
    var userFeedCatInfo: PetCircleFeedCatInfo? = null// 喂猫信息
    /**
     * The snake_case name matches the JSON key directly, so no annotation is needed.
     */
    var extra_info: String? = null //分享使用
    var topicList: ArrayList<HotTopicInfo>? = null
    var challengeTopic: ChallengeTopic? = null //话题
    var content: String? = null
    var avatar: String? = null
    var commentCount: Long? = null
    var createTime: Long? = null

    @JSONField(name = "isPrefer")
    var prefer: Int? = null // 点赞 0没有点赞 1点赞了
    var tags: List<String>? = null
    var feedCommentList: List<PetCircleFeedCommentEntity>? = null
    var videos: List<PetCircleVideoEntity>? = null
    var nickname: String? = null
    var picture: List<PetCircleFeedPictureEntity>? = null
    var id: String? = null
    var feedPreferList: List<PetCircleFeedStarEntity>? = null
    var openId: String? = null
    var preferCount: Long? = null//点赞总数
    var contentType: Int? = null
    var catHouseId: String? = null
    var catHouseName: String? = null
    var userIdentity: Int? = null //1:正式入住猫咪,2：认领猫猫,3：爱心人士,4:未知身份

    /**
     * Defaults to 0 when the key is absent, whereas self stays null.
     */
    @JSONField(name = "isTop")
    var top: Int? = 0 // 置顶标识
    @JSONField(name = "isSelf")
    var self: Int? = null// 是否是自己
    var followFlag: Boolean? = null// 是否关注
    /**
     * Non-null with a false default. Kotlin generates isExpand() and setExpand() for it, so JSON
     * binders may see this property as expand.
     */
    var isExpand = false

    var groupInfo:ChatShareDataRespond? = null //群信息
    var sendUserId: String? = null
    var shareInfo: ShareInfo? = null
    var preferInfo: PreferInfo? = null
}
