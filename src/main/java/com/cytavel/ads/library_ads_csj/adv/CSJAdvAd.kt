/*
 * Wraps one feed ad as a self-rendered native ad. getMedia builds a CSJMedia from the adapter's
 * TTFeedAd, and the listener is also forwarded to the adapter, so SDK click and show events reach
 * it.
 */
package com.cytavel.ads.library_ads_csj.adv

import android.content.Context
import android.view.View
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener

class CSJAdvAd(private val context: Context, private val adapter: CSJAdvAdResultAdapter) :
    HLAdvNativeAd(adapter = adapter) {

    override fun getView(): View {
        // Returns a new empty View; the ad content comes through getMedia.
        return View(context)
    }

    override fun getMedia(): IAdMedia {
        return CSJMedia(context, adapter.ttFeedAd, adapter)
    }

    override fun setNativeAdListener(listener: IOnNativeAdListener) {
        super.setNativeAdListener(listener)
        adapter.setOnNativeAdListener(listener)
    }

    override fun hasBuiltinVideoMuteButton(): Boolean = true
}
