/*
 * Wraps one GDT native ad for the shared ad core; each getMedia call builds a new GDTMedia over
 * the adapter's ad data.
 */
package com.cytavel.ads.library_ads_gdt.adv

import android.content.Context
import android.view.View
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener

class GDTAdvAd(private val context: Context,
               private val adapter: GDTAdvAdResultAdapter) : HLAdvNativeAd(adapter) {

    override fun getView(): View {
        return View(context)
    }

    override fun getMedia(): IAdMedia? {
        return GDTMedia(context, adapter.nativeUnifiedADData, adapter)
    }

    override fun setNativeAdListener(listener: IOnNativeAdListener) {
        super.setNativeAdListener(listener)
        // The adapter forwards show, click and error events to this listener.
        adapter.setOnNativeAdListener(listener)
    }

}
