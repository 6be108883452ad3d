/*
 * Wraps a loaded UnifiedBannerView as an HLNativeAd, passing the result adapter to the base class
 * and returning the banner as its view.
 */
package com.cytavel.ads.library_ads_gdt.banner

import android.view.View
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.qq.e.ads.banner2.UnifiedBannerView

class GDTBannerAd(
    private val view: UnifiedBannerView,
    adResultAdapter: HBGDTBannerResultAdapter
) : HLNativeAd(adResultAdapter) {


    override fun getView(): View {
        return view
    }


}
