package com.cytavel.ads.utils

import android.app.Application
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.config.DefaultAdsConfig

/** The ads SDK's process-wide state: the app and the host's config (a default one until the host sets its own). */
object AdsUtil {
    lateinit var app: Application

    @Volatile
    var adsConfig: BaseAdsConfig = DefaultAdsConfig()
}
