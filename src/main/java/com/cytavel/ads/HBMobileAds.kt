package com.cytavel.ads

import android.app.Application
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.utils.AdsUtil

/**
 * The ads SDK's entry: the host hands it its Application and config once at start. The splash and
 * the home popup ads may exclude each other (isMutual): once a splash was shown (hasShownMutual)
 * the popup is skipped.
 */
object HBMobileAds {
    @JvmStatic
    var isMutual: Boolean = false

    @JvmStatic
    var hasShownMutual: Boolean = false

    @JvmStatic
    fun init(app: Application, config: BaseAdsConfig) {
        AdsUtil.app = app
        AdsUtil.adsConfig = config
    }
}
