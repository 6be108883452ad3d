/*
 * requestDSP hands a list of ads to the listener, which then always gets onRequestEnd after
 * success or failure. onResume and release are the adapter's other two calls.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** Asks one platform for self-rendered (splash / insert) ads. */
interface IAdvAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<List<HLAdvNativeAd>>)

    fun onResume()

    fun release()
}
