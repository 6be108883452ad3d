/*
 * Exposes a loaded TTNativeExpressAd's express view as an HLNativeAd that carries the given result
 * adapter; render and release forward to the ad's render and destroy.
 */
package com.cytavel.ads.library_ads_csj.banner

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.ext.logd

class CSJBannerAd(private val expressAd: TTNativeExpressAd, adResultAdapter: HBCSJBannerResultAdapter) :
    HLNativeAd(adResultAdapter) {

    override fun getView(): View {
        return expressAd.expressAdView
    }

    fun render() {
        expressAd.render()
    }

    fun release() {
        logd("csj banner release")
        expressAd.destroy()
    }
}
