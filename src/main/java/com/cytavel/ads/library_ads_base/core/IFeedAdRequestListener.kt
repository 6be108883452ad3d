package com.cytavel.ads.library_ads_base.core

/** A feed request's end, then what its rendered ad does. */
interface IFeedAdRequestListener<T> : IAdRequestListener<T> {
    fun onAdRenderSuccess()
}
