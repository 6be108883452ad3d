package com.cytavel.rewardad.loader.adapter

/** A platform's reward video request. */
interface IRewardVideoAdapter {
    fun load()
}
