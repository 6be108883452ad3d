/*
 * Reuses the shared feed result handling for this SDK's feed ads and adds nothing of its own.
 */
package com.cytavel.ads.library_ads_csj.feed

import com.cytavel.ads.library_ads_base.adapter.feed.HBBaseFeedAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

class HBCSJFeedResultAdapter(reqInfo: ReqInfo) : HBBaseFeedAdResultAdapter(reqInfo)
