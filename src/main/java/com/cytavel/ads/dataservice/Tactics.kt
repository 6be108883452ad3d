package com.cytavel.ads.dataservice

/** Where an ad view's data comes from: the server, the saved copy, or a partner's data. */
enum class Tactics {
    ReadNet,
    ReadNetAndCache,
    ReadCache,
    ReadCacheAndNet,
    ReadPartner
}
