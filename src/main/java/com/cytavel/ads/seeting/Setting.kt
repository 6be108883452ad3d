package com.cytavel.ads.seeting

import com.blankj.utilcode.util.Utils
import java.io.File

object Setting {
    const val TAG = "HBAndroidMobileAds"

    // 默认超时时间
    const val CONNECT_TIME_OUT = 10L

    // 读取超时时间
    const val READ_TIME_OUT = 20L

    // 写入超时时间
    const val WRITE_TIME_OUT = 30L

    const val SUCCESS = 0

    /**
     * 关闭
     */
    const val DSL_CLOSE_CONSTANTS = "cytavel://close"

    /**
     * 服务错误
     */
    const val UNKNOWN_ERROR = "未知异常"
    const val MESSAGE_EMPTY = "message is null"

    /**
     * 卡片优惠劵 创意消失
     */
    const val COUPON_CREATIVE_REMOVE = 1

    /**
     * 卡片优惠劵 创意达二上限
     */
    const val COUPON_CREATIVE_NOTHING = 2

    /**
     * Built by createPath on first read, then reused for the rest of the process, so later changes
     * to its inputs are not reflected.
     */
    val PATH: String by lazy { createPath() }

    /**
     * ext 拓展字段，对于：系统广告位ID
     */
    const val EXT_PL_KEY_SLOT_AD_ID = "_slotAdId"

    /**
     * ext 拓展字段，对于：系统广告APPID
     */
    const val EXT_PL_KEY_SLOT_APP_ID = "_slotAppId"


    const val AD_SOURCE_HELLO = "hello"

    /**
     * 默认系统：未定义（62）
     */
    const val DEFAULT_SYSTEM_CODE = "62"

    const val HB_AD_SPLASH_EXTERNAL_TIMEOUT = "hb_ad_splash_external_timeout"


    /** The folder downloaded ad creatives are kept in (made when missing), ending with a separator. */
    private fun createPath(): String {
        val dir = File(Utils.getApp().cacheDir, "hb_ads")
        dir.mkdirs()
        return dir.absolutePath + File.separator
    }
}
