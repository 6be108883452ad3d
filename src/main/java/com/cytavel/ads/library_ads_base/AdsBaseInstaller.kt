/*
 * Gathers a debug flag, log tag and Application through a chained Builder, and passes the built
 * instance to AdsBaseConfig when install() runs.
 */
package com.cytavel.ads.library_ads_base

import android.app.Application
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

class AdsBaseInstaller private constructor(builder: Builder) {

    internal var hasDebug = builder.hasDebug
    internal var tag = builder.tag
    internal var application = builder.application

    class Builder {
        internal var hasDebug = false
        internal var tag = "HBAndroidMobileAds"
        internal lateinit var application: Application

        fun setDebug(debug: Boolean): Builder {
            this.hasDebug = debug
            return this
        }

        fun setTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        /**
         * The Application is only set here, so build is the one path that fills the lateinit field
         * before the constructor reads it.
         */
        fun build(application: Application): AdsBaseInstaller {
            this.application = application
            return AdsBaseInstaller(this)
        }
    }

    fun install() {
        AdsBaseConfig.setConfig(this)
    }
}
