/*
 * Feed result adapter that takes all its behavior from HBBaseFeedAdResultAdapter, built from
 * ReqInfo.
 */
package com.cytavel.ads.library_ads_gdt.feed

import com.cytavel.ads.library_ads_base.adapter.feed.HBBaseFeedAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

class HBGDTFeedResultAdapter(reqInfo: ReqInfo) : HBBaseFeedAdResultAdapter(reqInfo)
