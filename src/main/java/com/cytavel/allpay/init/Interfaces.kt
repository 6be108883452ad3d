package com.cytavel.allpay.init

/** The host's login (the pay module reads it through the host's own networking). */
interface IAllPayAuthInfo

/** The user's location codes, sent with a payment. */
interface IAllPayLocationInfo {
    fun getAdCode(): String?

    fun getCityCode(): String?
}

/** The host's wallet balance view. */
interface IAllPayBaIanceInfo

/** Shows a pay message as a toast. */
interface IToastMsgListener {
    fun showToast(msg: String)
}

/** Loads a channel icon for the host. */
interface ILoadIconListener

/** Opens the host's pages the pay module links to. */
interface IRouteCallback

/** Holds the host's view shown after a successful payment. */
interface ICrossViewHolder
