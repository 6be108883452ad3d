package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo

/** Keeps the request an ad answered; each ad kind's base adapter builds on it. */
abstract class HBBaseAdResultAdapter(private val reqInfo: ReqInfo) : IAdResultAdapter {
    override fun getReqInfo(): ReqInfo = reqInfo
}
