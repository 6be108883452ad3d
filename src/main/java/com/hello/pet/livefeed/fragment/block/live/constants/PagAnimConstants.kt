/*
 * Collects the remote addresses of live-room visual resources as compile-time constants. Most are
 * PAG animation files for the reward board, gift show and hide, screen clearing, cleaning, and
 * guard-live board transitions. The rest are a few PNG icons and an integer on/off pair. Nothing
 * here loads or plays the files.
 */
package com.hello.pet.livefeed.fragment.block.live.constants

/**
 * @Description: pag动画地直播间资源地址管理
 */
class PagAnimConstants {

    /**
     * The PNG entries end with an image-processing query that asks the storage service to
     * re-encode at quality 80. The .pag entries carry no query.
     */
    companion object {

        // 直播打赏icon
        const val LIVE_REWARD_ICON_URL = "https://assets.example/resource/cloud/08210/_O_6j_live_reward_icon.png?x-oss-process=image/quality,q_80"

        // 直播打赏-奖励展示框架-背景动效-多礼物
        const val REWARD_MAIN_BOARD_URL = "https://assets.example/resource/cloud/08210/9A04P_reward_mian_ban_no_front_time.pag"

        // 直播打赏-奖励展示框架-背景消失-多礼物
        const val REWARD_HIDE_URL = "https://assets.example/resource/cloud/08210/GKmIu_reward_hide_with_icon.pag"

        // 直播打赏-点击奖励特效
        const val CLICK_REWARD_ANIM_URL = "https://assets.example/resource/cloud/08210/piQ8W_click_reward_anim.pag"

        // 礼物展示动画
        const val REWARD_SHOW_URL = "https://assets.example/resource/cloud/08210/xImEa_reward_show_with_icon.pag"

        // 静态礼物图标
        const val REWARD_STATIC_ICON_URL = "https://assets.example/resource/cloud/08210/Or7Du_reward_static_icon.png?x-oss-process=image/quality,q_80"

        // 直播打赏-奖励展示框架-清屏动画-多礼物
        const val CLEAR_ANIM_URL = "https://assets.example/resource/cloud/08210/a2DLk_clear_anim_no_last_time.pag"

        // 隐藏礼物面板动画
        const val HIDE_GIFT_BOARD_URL = "https://assets.example/resource/cloud/08210/DiIdg_hide_gift_borad_with_icon.pag"

        // 直播中看自己的猫-直播中看自己摄像头-打扫卫生动画
        const val CLEANING_ANIM_URL = "https://assets.example/resource/cloud/08210/6lHHj_cleaning_anime.pag"

        // 测试礼物图标
        const val TEST_GIFT_ICON_URL = "https://assets.example/resource/cloud/08210/2bKVl_test_gift.png?x-oss-process=image/quality,q_80"

        // 守护直播面板显示动画
        const val GUARD_LIVE_SHOW_BOARD_URL = "https://assets.example/resource/cloud/08210/IgXri_guard_live_show_board.pag"

        // 守护直播面板隐藏动画
        const val GUARD_LIVE_HIDE_BOARD_URL = "https://assets.example/resource/cloud/08210/JRobl_guard_live_hide_board.pag"

        /**
         * FLAG_ON and FLAG_OFF are the only Int members. They give 1 and 0 as named on/off values,
         * so a check against FLAG_ON fails for any other number, such as 2.
         */
        const val FLAG_ON = 1

        const val FLAG_OFF = 0
    }
}
