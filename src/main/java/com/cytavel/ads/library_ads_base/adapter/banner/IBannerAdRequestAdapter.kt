/*
 * requestDSP delivers one HLNativeAd to the listener, followed by onRequestEnd after success or
 * failure. onResume and release are the adapter's other hooks.
 */
package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** Asks one platform for a banner ad. */
interface IBannerAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLNativeAd>)

    fun onResume()

    fun release()
}
