package com.cytavel.ads.library_ads_base.core

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdResultAdapter

/** A loaded reward video, played over the given page; its events go to [rewardAdInteractionListener]. */
class HLRewardAd(private val adResultAdapter: IRewardAdResultAdapter) {

    var rewardAdInteractionListener: IRewardAdInteractionListener? = null
        set(value) {
            field = value
            value?.let { adResultAdapter.setRewardAdInteractionListener(it) }
        }

    fun show(activity: Activity) {
        adResultAdapter.show(activity)
    }
}
