/*
 * Builds the circle feature's exposure and click events with fixed category and page strings. It
 * forwards them to the PetUbt hash methods with small business-param maps. No baseInfo is passed,
 * so none of these calls supplies an adSource for trace-id lookup.
 */
package com.hello.pet.support.ubt

import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

/**
 * 圈子相关部分埋点
 */
internal object PetUbtCircleUtil {

    /**
     * 猫圈的红点曝光埋点
     */
    fun circleTabRedPointTrackExpose(userId: String) {
        // The freshly built map goes to PetUbt, which may add the trace-id key to it.
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_app_friends", "miaowa_app_friends_reddot"
            ),
            hashMapOf(
                "userId" to userId
            )
        )
    }

    /**
     * extraInfo is sent as one string value under extra_info, not merged as JSON.
     */
    fun clickReadBackTrack(businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_friends_content_readback", "miaowa_app_friends"
            ),
            hashMapOf(
                "businessId" to businessId,
                "extra_info" to extraInfo
            )
        )
    }

    fun clickLikeListTrack(businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_friends_content_likelistclk", "miaowa_app_friends"
            ),
            hashMapOf(
                "businessId" to businessId,
                "extra_info" to extraInfo
            )
        )
    }

    /**
     * 直播贴提交评论（看为点击类事件）
     * @param businessId 贴子businessId
     * @param isComment 是否是回复评论
     * @param topicIdList topicId
     * @param type 类型
     */
    fun clickCommentSubmitLiveContentTrack(businessId: String, isComment: Boolean, topicIdList: String, type: String) {
        // isComment is sent as the string "true" or "false"; topicIdList is stored unchanged under
        // the key topicId.
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_friends_livecontent_comment_submit", "miaowa_app_friends"
            ),
            hashMapOf(
                "businessId" to businessId,
                "isComment" to "$isComment",
                "topicId" to topicIdList,
                "type" to type
            )
        )
    }
}
