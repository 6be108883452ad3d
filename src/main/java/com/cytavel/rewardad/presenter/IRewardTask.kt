package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot

/** Loads and shows a reward video for a task; tells whether it was rewarded. */
interface IRewardTask {
    fun load(adSlot: AdSlot, listener: IOnRewardTaskListener?)

    fun isRewarded(): Boolean

    fun destroy()
}
