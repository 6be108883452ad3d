/*
 * Holds the installed AdsBaseInstaller; debug flag and tag come from it, or from a fresh Builder's
 * defaults until setConfig runs.
 */
package com.cytavel.ads.library_ads_base.constants

import com.cytavel.ads.library_ads_base.AdsBaseInstaller

object AdsBaseConfig {

    internal var config: AdsBaseInstaller? = null

    fun setConfig(config: AdsBaseInstaller) {
        this.config = config
    }

    fun debugble(): Boolean = config?.hasDebug ?: AdsBaseInstaller.Builder().hasDebug

    fun tag(): String = config?.tag ?: AdsBaseInstaller.Builder().tag
}
