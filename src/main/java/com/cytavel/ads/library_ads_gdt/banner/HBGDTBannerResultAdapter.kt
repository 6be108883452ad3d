/*
 * Banner result adapter that takes all its behavior from HBBaseBannerAdResultAdapter, built from
 * ReqInfo.
 */
package com.cytavel.ads.library_ads_gdt.banner

import com.cytavel.ads.library_ads_base.adapter.banner.HBBaseBannerAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

class HBGDTBannerResultAdapter(
    reqInfo: ReqInfo
) : HBBaseBannerAdResultAdapter(reqInfo)
