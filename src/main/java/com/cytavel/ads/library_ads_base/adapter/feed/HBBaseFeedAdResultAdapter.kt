package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** What a platform's feed ad tells the code: the request it answered. */
abstract class HBBaseFeedAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo)
