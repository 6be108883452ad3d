package com.cytavel.advertbundle.interact.adverts

import com.cytavel.advertbundle.model.MsgContentModel

/** An advert the page waits for: it answers within the delay, or the page goes on. */
interface IBlockAdvert : IAdvert {
    fun showWithDelay(model: MsgContentModel, delayMillis: Long)
}
