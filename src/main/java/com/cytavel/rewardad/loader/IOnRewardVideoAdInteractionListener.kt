package com.cytavel.rewardad.loader

/** What happens to a shown reward video. */
interface IOnRewardVideoAdInteractionListener {
    fun onAdShow()

    fun onAdClick()

    fun onAdClose()

    fun onRewardVerify(rewardVerify: Boolean)
}
