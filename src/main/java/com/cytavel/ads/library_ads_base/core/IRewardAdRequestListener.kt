package com.cytavel.ads.library_ads_base.core

/** A reward request's end, and when its video is ready to play. */
interface IRewardAdRequestListener<T> : IAdRequestListener<T> {
    fun onRewardVideoCached()
}
