/*
 * Keeps resources shared across pages of the live feature as compile-time constants. These are
 * remote PNG icon addresses, each with a quality-80 image-processing query, and one Chinese tip
 * string.
 */
package com.hello.pet.livefeed.fragment.block.live.constants

/**
 * @Description: 跨页面统一使用资源管理
 */
class PetResourceConstants {

    companion object {

        // 主播全屏icon
        const val ANCHOR_FULL_WINDOW_ICON_URL = "https://assets.example/resource/cloud/08210/RI33V_anchor_full_window_icon.png?x-oss-process=image/quality,q_80"

        // 猫直播icon
        const val ANCHOR_LIVING_ICON_URL = "https://assets.example/resource/cloud/08210/2EDMm_anchor_liveing_icon.png?x-oss-process=image/quality,q_80"

        // 语音icon
        const val ANCHOR_AUDIO_ICON_URL = "https://assets.example/resource/cloud/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80"

        // 小窗口音频icon
        const val SMALL_WINDOW_AUDIO_ICON_URL = "https://assets.example/resource/cloud/08210/tzjY6_pet_small_window_audio_white.png?x-oss-process=image/quality,q_80"

        /**
         * This is message text, not a URL. It tells the user that other pages cannot be entered
         * while a live stream is running, so editing it changes the wording directly.
         */
        const val LIVE_IN_PROGRESS_TIP = "当前正在直播，暂不支持进入其他页面哦"
    }
}
