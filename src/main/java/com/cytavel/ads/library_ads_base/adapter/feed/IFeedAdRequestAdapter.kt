/*
 * requestDSP hands one HLFeedNativeAd to a feed listener. That listener also hears
 * onAdRenderSuccess once the ad renders, and onResume and release complete the contract.
 */
package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** Asks one platform for a feed ad. */
interface IFeedAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IFeedAdRequestListener<HLFeedNativeAd>)

    fun onResume()

    fun release()
}
