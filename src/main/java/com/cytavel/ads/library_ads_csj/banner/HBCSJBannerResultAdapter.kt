/*
 * Gives CSJ banners their own result-adapter type, which only passes reqInfo on to
 * HBBaseBannerAdResultAdapter.
 */
package com.cytavel.ads.library_ads_csj.banner

import com.cytavel.ads.library_ads_base.adapter.banner.HBBaseBannerAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

class HBCSJBannerResultAdapter(reqInfo: ReqInfo) : HBBaseBannerAdResultAdapter(reqInfo)
