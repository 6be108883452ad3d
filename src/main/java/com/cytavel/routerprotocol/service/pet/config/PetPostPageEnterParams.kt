package com.cytavel.routerprotocol.service.pet.config

/**
 * @Description: 发布页传输key
 */
class PetPostPageEnterParams {


    /**
     * Several of these keys share a value. FROM_PRIMARY, FROM_SECONDARY and FROM_TERTIARY are all
     * "from", so in one extras map, setting one replaces the others. TYPE_FOUR_ALT and TYPE_FOUR
     * are both "4", so the two entry types cannot be told apart by value. TYPE_ONE through
     * TYPE_EIGHT are values of a type field, not keys, and must be compared as strings.
     */
    companion object {
        /**
         *视频像素高度 key
         */
        const val VIDEO_HEIGHT_KEY ="video_height_key"

        /**
         * 寵樂參與的話題 key
         */
        const val PET_ENJOY_TOPIC = "pet_enjoy_topic"

        /**
         * 寵樂參與的話題 topicId key
         */
        const val PET_ENJOY_TOPIC_ID = "pet_enjoy_topic_id"

        /**
         * 貓之家 houseId key
         */
        const val CAT_HOUSE_ID = "catHouseId"

        /**
         * 貓之家 houseName key
         */
        const val CAT_HOUSE_NAME = "catHouseName"

        /**
         * 预览path key
         */
        const val PATH = "path"

        /**
         * 预览来源 key
         */
        const val FROM_PRIMARY = "from"

        /**
         * 二级群聊 key
         */
        const val CHAT_GROUP_ID = "ChatGroup_id"

        /**
         * 寵樂參與的喵話題  单个同城话题 key
         */
        const val MIAOWA_TOPIC = "miaowa_topic"

        /**
         * 寵樂參與的喵話題 多个同城话题 key
         */
        const val MIAOWA_TOPIC_LIST = "miaowa_topic_list"

        /**
         * 跳转到寵樂話題挑战页面 key
         */
        const val TYPE_FOUR_ALT = "4"

        /**
         * 预览来源 key
         */
        const val FROM_SECONDARY = "from"


        /**
         * 预览来源 key
         */
        const val FROM_TERTIARY = "from"

        /**
         * 透传 key
         */
        const val EXTRA_INFO = "extra_info"

        /**
         * 场景来源 key
         */
        const val SCENE_SOURCE = "sceneSource"



        /**
         * 用户从话题挑战页进入 type key
         */
        const val TYPE_ONE = "1"

        /**
         * 用户从任务列表页进入 type key
         */
        const val TYPE_TWO = "2"

        /**
         * 贴贴主动跳转发布页面 type key
         */
        const val TYPE_THREE = "3"

        /**
         * 貓之家任务发布入口 type key
         */
        const val TYPE_FOUR = "4"

        /**
         * 貓之家日常发布入口 type key
         */
        const val TYPE_FIVE = "5"

        /**
         * 貓之家召集发布入口 type key
         */
        const val TYPE_SIX = "6"

        /**
         * 用户选择外部贴字后进入 type key
         */
        const val TYPE_SEVEN = "7"

        /**
         * 群聊主动跳转发布页面 type key
         */
        const val TYPE_EIGHT = "8"



        /**
         * 进入carmera时传的key,用来区分主入口（发布）
         */
        const val PET_TOPIC_CHALLENGE = "pet_topic_challenge"

        /**
         * 预览类型 key
         */
        const val IMG = "img"

        /**
         * 视频url key
         */
        const val VIDEO_URL_KEY = "video_url_key"

        /**
         * 视频时长 key
         */
        const val VIDEO_URL_DURING_KEY = "video_url_during_key"

        /**
         * 视频像素宽度 key
         */
        const val VIDEO_WIDTH_KEY ="video_width_key"
    }
}
