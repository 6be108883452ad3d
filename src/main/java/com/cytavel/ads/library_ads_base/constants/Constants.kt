/*
 * Shared result codes and platform names: 0 is success and every failure code is negative, grouped
 * by range so codes from different ad kinds never collide.
 */
package com.cytavel.ads.library_ads_base.constants

object Constants {

    const val CODE_SUCCESS = 0

    const val CODE_PL_NOT_EXIST = -1000
    const val CODE_INIT_ERROR = -1001
    const val CODE_ACTIVITY_INVALID = -1002
    const val CODE_AD_LOAD_ERROR = -1003
    const val CODE_AD_RELEASED = -1004
    const val CODE_AD_RENDER_ERROR = -1005
    const val CODE_ADV_ERROR = -1006

    /**
     * Feed codes reuse the last digits of the -100x codes, so -2002 pairs with -1002 for an
     * invalid activity.
     */
    const val CODE_FEED_ACTIVITY_INVALID = -2002
    const val CODE_FEED_AD_LOAD_ERROR = -2003
    const val CODE_FEED_AD_RELEASED = -2004
    const val CODE_FEED_AD_RENDER_ERROR = -2005

    const val CODE_REWARD_AD_LOAD_FAILED = -3001
    const val CODE_REWARD_AD_RELEASED = -3002

    const val PL_SDK_CSJ = "Pangolin"
    const val PL_SDK_GDT = "TencentGDT"
}
