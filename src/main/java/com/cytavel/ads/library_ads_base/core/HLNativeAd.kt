package com.cytavel.ads.library_ads_base.core

import android.view.View
import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/** A loaded ad of any platform, with the view that shows it. */
abstract class HLNativeAd(private val adResultAdapter: IAdResultAdapter) {

    val reqInfo: ReqInfo
        get() = adResultAdapter.getReqInfo()

    abstract fun getView(): View?
}
