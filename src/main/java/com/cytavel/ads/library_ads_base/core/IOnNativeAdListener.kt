package com.cytavel.ads.library_ads_base.core

/** A self-rendered ad was shown or clicked. */
interface IOnNativeAdListener {
    fun onAdShow()

    fun onAdClick()
}
