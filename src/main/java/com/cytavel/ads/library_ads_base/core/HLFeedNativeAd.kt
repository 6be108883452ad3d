package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/** A feed ad: rendered by its platform before its view shows. */
abstract class HLFeedNativeAd(adResultAdapter: IAdResultAdapter) : HLNativeAd(adResultAdapter) {
    abstract fun render()
}
