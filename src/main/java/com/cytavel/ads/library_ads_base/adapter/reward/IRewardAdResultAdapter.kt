package com.cytavel.ads.library_ads_base.adapter.reward

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/** A loaded reward video of one platform. */
interface IRewardAdResultAdapter : IAdResultAdapter {
    fun setRewardAdInteractionListener(listener: IRewardAdInteractionListener)

    fun show(activity: Activity)
}
