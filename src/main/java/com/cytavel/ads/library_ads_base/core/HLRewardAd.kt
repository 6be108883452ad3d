package com.cytavel.ads.library_ads_base.core

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdResultAdapter

/** A loaded reward video, played over the given page. */
class HLRewardAd(private val adResultAdapter: IRewardAdResultAdapter) {
    fun show(activity: Activity) {
        adResultAdapter.show(activity)
    }
}
