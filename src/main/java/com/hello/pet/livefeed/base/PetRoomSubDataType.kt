/*
 * Names the kinds of room data pushed to view modules; PetBaseViewModule.resumeRefreshBlockData
 * takes one of these beside an untyped payload so a subclass can tell how to read it. Entries fall
 * into user events, DATA_CHANGE updates, DATA_TYPE items and a final FAILED. Inserting an entry
 * mid-list shifts the ordinals of every later one, which matters only where ordinals are stored or
 * compared.
 */
package com.hello.pet.livefeed.base

enum class PetRoomSubDataType {
    USER_FEED_DETAIL,
    USER_FUNDING_DETAIL,
    USER_CHAT_DATA,
    USER_CHAT_DATA_COMBINE,
    USER_ONOPEN,
    USER_EMPTYPLATE,
    USER_OUTHOUSE,
    DATA_CHANGE,
    /**
     * 追加消息
     */
    DATA_CHANGE_MESSAGE_APPEND,
    /**
     * 重设消息
     */
    DATA_CHANGE_MESSAGE_RESET,
    DATA_CHANGE_MOCK_VIDEO_MSG,
    DATA_CHANGE_VIDEO_PICTURE_SHARE,
    //猫舍tip数据信息变化
    DATA_CHANGE_SUBSCRIBE_CATHOUSE_TIP,
    NEAR_HAS_CAT_HOUSE_TIP_TYPE,
    DATA_CHANGE_DATA_MAN_MODAL,
    //business block类型数据推送
    DATA_CHANGE_DATA_BUSINESS_MESSAGE,
    //礼物
    DATA_CHANGE_GIFT_MESSAGE,
    //驾到守护信息
    DATA_CHANGE_GUARD_LIVE_MESSAGE,
    DATA_CHANGE_REWARD_COUNT_MESSAGE,
    DATA_CHANGE_REPETITION_FEED_MESSAGE,
    //更新亲密度信息
    DATA_CHANGE_INTIMACY_MESSAGE,
    //更新是否锁定笼子信息
    DATA_CHANGE_TRAP_LOCK_MESSAGE,

    DATA_TYPE_FEED_RETURN_COIN,
    DATA_TYPE_ECLIVE_MESSAGE,
    DATA_TYPE_INVITE_SHARE,
    DATA_TYPE_OBTAIN_INVITE_SHARE,
    FAILED


}
