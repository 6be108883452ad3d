package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot

/** One request to a platform: its id, the slot asked for and the reward's extra data. */
class ReqInfo(val plID: String, val adSlot: HBAdSlot, val mediaExtra: Map<String?, Any?>? = adSlot.params)
