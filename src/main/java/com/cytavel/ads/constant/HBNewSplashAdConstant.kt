/*
 * Gathers the splash-ad settings: config lookup keys, default durations and a time limit, and
 * integer codes for screen type and interaction type.
 */
package com.cytavel.ads.constant

/**
 * The keys and request defaults are public, while the type codes and the splash and download
 * durations are internal to the module.
 */
object HBNewSplashAdConstant {
    const val ADS_SPLASH_WHOLE_CONFIG = "ads_splash_whole_config"
    const val TANGRAM_CONFIG = "screenopenning_seconds" // 开屏广告配置
    const val TANGRAM_SPLASH_SWITCH = "splash_switch_new_config"
    /**
     * No unit is stated here.
     */
    const val DEFAULT_SPLASH_REQUEST_ADS_DURATION = 350
    const val DEFAULT_TIME_LIMIT = 5000
    const val BURY_SEGEMENT = "market_screenopenning_seconds"

    const val IMAGE_TEMPLATE_DRAWABLE_KEY = "specialDrawable"

    //全屏开屏
    internal const val SPLASH_OPEN_SCREEN_TYPE_FULL = 1
    //非全屏开屏
    internal const val SPLASH_OPEN_SCREEN_TYPE_NOT_FULL = 2

    //按钮交互
    internal const val SPLASH_INTERACTION_TYPE_BUTTON = 1
    //手指交互
    internal const val SPLASH_INTERACTION_TYPE_FINGER = 2
    //摇动交互
    internal const val SPLASH_INTERACTION_TYPE_MOVING = 3
    //点击与摇动交互
    internal const val SPLASH_INTERACTION_TYPE_CLICK_AND_MOVING = 4

    internal const val DEFAULT_SPLASH_DURATION = 500//默认闪屏时长

    internal const val DEFAULT_SPLASH_DOWNLOAD_ADS_DURATION = 150//默认下载开屏广告的时长
}
