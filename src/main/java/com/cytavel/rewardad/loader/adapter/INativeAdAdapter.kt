package com.cytavel.rewardad.loader.adapter

/** The app-side record of a loaded ad: cached, shown, clicked, closed, rewarded. */
interface INativeAdAdapter {
    fun notifyCached()

    fun onShow()

    fun onClick()

    fun onClose()

    fun onReward(rewardVerify: Boolean)
}
