/*
 * Wraps one loaded express feed ad for the shared feed base class: view and render pass straight
 * to that ad, and release logs, then destroys it.
 */
package com.cytavel.ads.library_ads_csj.feed

import android.view.View

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.ext.logd

class CSJFeedAd(
    private val expressAd: TTNativeExpressAd,
    adResultAdapter: HBCSJFeedResultAdapter,
) : HLFeedNativeAd(adResultAdapter) {
    override fun getView(): View {
        return expressAd.expressAdView
    }

    override fun render() {
        expressAd.render()
    }

    fun release() {
        logd("csj feed release")
        expressAd.destroy()
    }

}
