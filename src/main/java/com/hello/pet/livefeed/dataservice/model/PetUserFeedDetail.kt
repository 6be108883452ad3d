/*
 * Holds one user feed post (text, media, comments, likes, topics, author and share data) as a
 * mutable bean that Jackson 1.x (org.codehaus) maps to and from JSON. Every property is nullable
 * and defaults to null, except followFlag, which defaults to false, so a key absent from the JSON
 * leaves its default in place.
 */
package com.hello.pet.livefeed.dataservice.model

import com.hello.pet.livefeed.repo.response.PetBlockFeedCatInfo
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockVideoEntity
import com.hello.pet.livefeed.repo.response.PetChallengeTopicInfo
import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.hello.pet.support.entity.HotTopicInfo

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetUserFeedDetail(
    var content: String? = null,
    var contentType: Int? = null,
    var feedCommentList: ArrayList<PetBlockFeedCommentEntity>? = null,
    var feedPreferList: List<PetBlockFeedStarEntity>? = null,
    var topicList: ArrayList<HotTopicInfo>? = null,
    var id: String? = null,
    var nickname: String? = null,
    var openId: String? = null,
    var picture: ArrayList<PetBlockFeedPictureEntity>? = null,
    var videos: List<PetBlockVideoEntity>? = null,
    var sendUserId: String? = null,
    @get:JsonProperty("isSelf")
    var isSelf: Int? = null,
    var tags: List<String>? = null,
    var preferCount: Int? = null,
    var commentCount: Long? = null,
    var shareCount: Long? = null,
    var avatar: String? = null,
    var userFeedCatInfo: PetBlockFeedCatInfo? = null,
    var catHouseId: String? = null,
    var catHouseName: String? = null,
    var createTime: Long? = null,
    @get:JsonProperty("isPrefer")
    var isPrefer: Int? = null,
    var followFlag: Boolean? = false,
    var shareTitle: String? = null,
    var shareSubTitle: String? = null,
    var challengeTopic: PetChallengeTopicInfo? = null,
    var promotionContent: PetPromotionContent? = null
)
