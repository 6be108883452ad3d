package com.cytavel.ads.library_ads_base.core

/** A self-rendered ad was shown or clicked, or failed while shown. */
interface IOnNativeAdListener {
    fun onAdShow()

    fun onAdClick()

    fun onAdError(code: Int, msg: String) {}
}
