package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo

/** What one platform's loaded ad tells the code, whatever its kind. */
interface IAdResultAdapter {
    /** The request the ad answered. */
    fun getReqInfo(): ReqInfo
}
