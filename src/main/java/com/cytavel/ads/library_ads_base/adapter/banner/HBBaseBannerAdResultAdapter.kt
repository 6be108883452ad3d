package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** What a platform's banner ad tells the code: the request it answered. */
abstract class HBBaseBannerAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo)
