/*
 * Holds the string keys that name events passed between parts of the live room, plus one request
 * code, all as compile-time constants on a companion object. Nothing here sends or receives
 * anything. Each value matters only as the exact text or number that other code compares against.
 * Keys come in two styles: short snake_case names, and dotted names under a pet.ec prefix used for
 * product, anchor and room-status events.
 */
package com.hello.pet.livefeed.fragment.block.live.constants

/**
 * @Description: 消息事件常量
 */
class MessageConstants {

    /**
     * Every member is a const val, so Kotlin inlines the value at each use site. A changed value
     * only takes effect in code recompiled against it. Java callers see these as static fields of
     * MessageConstants.
     */
    companion object {

        const val ANCHOR_MESSAGE_FLAG = "anchor_message_flag" // 消息标记

        const val START_USER_LIVE_PLAY = "start_user_live_play" // 开始播放

        const val CLOSE_USER_LIVE_PLAY = "close_user_live_play" // 停止播放

        const val ROTATE_USER_LIVE_CAMERA = "rotate_user_live_camera" // 切换摄像头

        const val BEAUTY_USER_LIVE_CAMERA = "beauty_user_live_camera" // 美颜开关

        const val NETWORK_USER_LIVE_STATE = "network_user_live_state" // 网络质量变化

        /**
         * This is the only Int member; all the others are String keys. 1122 is at least 0 and fits
         * in 16 bits, which meets Android's limits for activity and fragment request codes.
         */
        const val LIVE_REQUEST_CODE = 1122 // 开播requestCode

        // 更新亲密度进度条显示状态
        const val SHOW_INTIMACY_STATUS = "show_intimacy_status"

        // 显示亲密度动画
        const val SHOW_INTIMACY = "show_intimacy"

        // 商品讲解显示
        const val PRODUCT_TALK_SHOW = "pet.ec.product.talk.show"

        // 商品讲解隐藏
        const val PRODUCT_TALK_HIDE = "pet.ec.product.talk.hide"

        // 主播信息更新
        const val ANCHOR_INFO_UPDATE = "pet.ec.anchor.info.update"

        // 直播中浏览人数信息更新
        const val LIVE_ONLINE_INFO_UPDATE = "pet.ec.live.onlineinfo.update"

        // 直播结束通知
        const val LIVE_FINISH_NOTIFY = "pet.ec.live.finish.notify"

        // 直播中商品信息变化
        const val LIVE_PRODUCTS_CHANGE = "pet.ec.live.products.change"

        // 点击商品
        const val LIVE_PRODUCT_CLICK = "pet.ec.live.product.click"

        // 本地媒体文件转码
        const val TRANSLATE_MEDIA_RECORDER = "translate_media_recorder"

        /**
         * The value's text differs from the constant's name, so anything matching the raw string
         * must use the value as written.
         */
        const val LIVE_VIDEO_PRE_LOAD = "live_video_pre_load_live" // 提前预加载

        const val REFRESH_SUBSCRIBE_VIEW_DATA = "refresh_subscribe_view_data" // 刷新订阅相关view

        const val NOTICE_CLICK_TO_STOCK_FOOD = "notice_click_to_stock_food" // 开始点击囤粮

        const val NOTICE_HIDE_STOCK_FOOD_HINT = "notice_hide_stock_food_hint" // 隐藏囤粮提示

        const val NOTICE_HIDE_SUB_CAT_HOUSE_HINT = "notice_hide_sub_cat_house_hint" // 隐藏订阅猫房提示

        /**
         * Unlike most keys here, the value is camelCase, so it must be matched character for
         * character and cannot be rebuilt from the snake_case pattern.
         */
        const val CHANGE_LIVE_CAMERA = "changeLiveCamera" // 开始切换摄像头

        // 隐藏light动画
        const val HIDE_LIGHT_ANIM = "hide_light_anim"

        // 启动webview动画
        const val START_WEB_VIEW_ANIM = "startWebViewAnim"

        // 落地页展示标记
        const val SHOW_LANDING_FEED_KEY = "PET_SHOW_LANDING_FEED_KEY"

        // 落地页当天展示标记
        const val SHOW_LANDING_FEED_DAY_KEY = "PET_SHOW_LANDING_FEED_DAY_KEY"

        // 直播视频流加载成功
        const val LIVE_VIDEO_LOAD_SUCCESS = "live_video_load_success"

        // 更新礼物栏状态
        const val SHOW_GIFT_REWARD_BOARD = "show_gift_reward_board"

        // 关闭用户空态页
        const val DISMISS_LIVE_EMPTY_FEED_TIPS = "dismiss_live_emtpty_feed_tips"

        // 显示用户空态页
        const val SHOW_LIVE_EMPTY_FEED_TIPS = "show_live_emtpty_feed_tips"

        // 切换直播变换高度
        const val CHANGE_LIVE_HEIGHT = "change_live_height"

        // 切换主播连麦小窗口全屏
        const val CHANGE_ANCHOR_LIVE_SMALL_FULL_WINDOW = "change_anchor_live_small_full_window"

        // 切换主播连麦小窗口全屏(cat come)
        const val CHANGE_ANCHOR_LIVE_SMALL_FULL_WINDOW_CAT_COME = "change_anchor_live_small_full_window_cat_come"

        // 切换主播连麦大窗口全屏
        const val CHANGE_ANCHOR_LIVE_BIG_FULL_WINDOW = "change_anchor_live_big_full_window"

        // 查看订阅猫房
        const val NOTICE_VIEW_SUBSCRIBE_CAT_HOUSE = "notice_view_subscribe_cat_house"

        // 切换主播连麦大窗口全屏(cat come)
        const val CHANGE_ANCHOR_LIVE_BIG_FULL_WINDOW_CAT_COME = "change_anchor_live_big_full_window_cat_come"

        // 月卡版-直播面板卡片相关事件
        const val PET_LIVE_MONTH_CARD = "pet_live_month_card"

        // 加载守护直播视频
        const val LOAD_GUARD_LIVE_VIDEO = "load_guard_live_video"

        // 创建用户直播
        const val CREATE_USER_LIVE_PLAY = "create_user_live_play"

        // 当前页面是否为守护直播
        const val CURRENT_PAGE_IS_GUARD_LIVE = "current_page_is_guard_live"
    }
}
